/*
 * Lets an adapter take a fresh data set of type T through one call.
 */
package com.galvadex.telefm.util.view.adapter;

public interface UpdateableAdapter<T> {
    void updateData(T data);
}
