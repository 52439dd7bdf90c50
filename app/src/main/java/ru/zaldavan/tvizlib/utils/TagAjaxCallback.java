package ru.zaldavan.tvizlib.utils;

import com.androidquery.callback.AjaxCallback;

/**
 * An AQuery callback that carries an object of the caller's (what was sent) to its answer.
 */
public class TagAjaxCallback<T> extends AjaxCallback<T> {

    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
