/*
 * Wraps a verification reply's result and error strings and judges success from result alone.
 */
package com.galvadex.telefm.pojo.ad;

public class PurchaseVerificationInfo {

    public String error;
    public String result;

    public PurchaseVerificationInfo(String result, String error) {
        this.result = result;
        this.error = error;
    }

    /**
     * Only the exact text "1" succeeds; null, "01" or "true" count as failure.
     */
    public boolean isSuccess() {
        return result != null && result.equals("1");
    }
}
