package com.galvadex.telefm.api;

import com.androidquery.callback.AjaxStatus;

/**
 * The error of a request to the servers: a code (AjaxStatus's code for a failed AQuery call, -1 for
 * an error found by the app itself) and a message to show.
 */
public class RequestError {

    public int code;
    public String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The error of a failed AQuery call: its status code, and the server's error text or, when it
     * sent none, the status message.
     */
    public static RequestError build(AjaxStatus status) {
        String message = status.getError();
        if (message == null || message.isEmpty()) {
            message = status.getMessage();
        }
        return new RequestError(status.getCode(), message);
    }

    public static RequestError buildUnknownError() {
        return new RequestError(-1, "Неизвестная ошибка, попробуйте позже");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
