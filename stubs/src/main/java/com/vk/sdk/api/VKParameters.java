// Stands in for com.vk.sdk.api.VKParameters (VK Android SDK): a request's parameters, given as name, value pairs.
package com.vk.sdk.api;

import java.util.LinkedHashMap;

public class VKParameters extends LinkedHashMap<String, Object> {
    public static VKParameters from(Object... nameValuePairs) {
        VKParameters parameters = new VKParameters();
        for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
            parameters.put(String.valueOf(nameValuePairs[i]), nameValuePairs[i + 1]);
        }
        return parameters;
    }
}
