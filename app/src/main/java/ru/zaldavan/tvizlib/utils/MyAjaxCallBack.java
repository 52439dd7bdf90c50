package ru.zaldavan.tvizlib.utils;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;

import org.json.JSONObject;

/**
 * An AQuery callback for a JSON answer that keeps the context of the screen that asked.
 */
public class MyAjaxCallBack extends AjaxCallback<JSONObject> {

    private final Context mContext;

    public MyAjaxCallBack(Context context) {
        mContext = context;
    }
}
