/*
 * Reply to the v1 log request: an optional event token and an optional credit.
 */
package com.galvadex.telefm.loyality.model;

import com.galvadex.telefm.model.api.user.Credit;

public class LogEventAnsver {
    public Long event_token = null;
    public Credit credit;
}
