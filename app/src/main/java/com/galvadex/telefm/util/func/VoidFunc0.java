/*
 * Callback interface whose single method takes no arguments and returns nothing.
 */
package com.galvadex.telefm.util.func;

public interface VoidFunc0 {
    void call();
}
