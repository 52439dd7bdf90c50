/*
 * Request callback: a result object with its AjaxStatus, or a RequestError.
 */
package com.galvadex.telefm.api;

import com.androidquery.callback.AjaxStatus;

public interface RequestCallback {

    void onSuccess(Object object, AjaxStatus status);

    void onError(RequestError object);
}
