/*
 * Callback for requests that return no data, only success or failure.
 */
package com.galvadex.telefm.api.telefm_server;

import com.galvadex.telefm.api.RequestError;

public interface EmptyCallback {
    void onSuccess();
    void onError(RequestError error);
}
