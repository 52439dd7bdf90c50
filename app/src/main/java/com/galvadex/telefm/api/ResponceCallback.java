/*
 * Request callback whose success result is a plain string; failures come as RequestError.
 */
package com.galvadex.telefm.api;

public interface ResponceCallback {

    void onSuccess(String response);

    void onError(RequestError requestError);
}
