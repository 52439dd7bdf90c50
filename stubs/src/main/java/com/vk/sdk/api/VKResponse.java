// Stands in for com.vk.sdk.api.VKResponse (VK Android SDK): a request's answer, parsed into the requested model.
package com.vk.sdk.api;

public class VKResponse {
    public Object parsedModel;
}
