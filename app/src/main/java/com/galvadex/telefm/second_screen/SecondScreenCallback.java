package com.galvadex.telefm.second_screen;

import com.galvadex.telefm.api.RequestError;

/**
 * The answer of a second-screen search (news, Instagram, Twitter): the raw JSON, or the error.
 */
public interface SecondScreenCallback {

    void onSuccess(String jsonResponce);

    void onError(RequestError responce);
}
