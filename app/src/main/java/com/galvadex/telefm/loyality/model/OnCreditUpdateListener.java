/*
 * Receives the credit carried by a successful v1 event log reply.
 */
package com.galvadex.telefm.loyality.model;

import com.galvadex.telefm.model.api.user.Credit;

public interface OnCreditUpdateListener {
    void onCreditUpdated(Credit credit);
}
