/*
 * A response counts as successful when error is null or "0"; an error of "1", for example, is a
 * failure.
 */
package com.galvadex.telefm.model.api.wrappers;

public class SimpleResponse {
    public String error;

    public boolean isOk() {
        return error == null || "0".equals(error);
    }

}
