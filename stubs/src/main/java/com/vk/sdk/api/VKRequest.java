// Stands in for com.vk.sdk.api.VKRequest (VK Android SDK): the VK API cannot be reached and no one is logged in,
// so a request fails, on the main thread, with VK_REQUEST_NOT_PREPARED.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

public class VKRequest {
    private final String methodName;
    private final VKParameters parameters;

    public enum HttpMethod {
        GET, POST
    }

    public VKRequest(String methodName, VKParameters parameters, HttpMethod httpMethod, Class<?> modelClass) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new VKError(VKError.VK_REQUEST_NOT_PREPARED)));
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onError(VKError error) {
        }
    }
}
