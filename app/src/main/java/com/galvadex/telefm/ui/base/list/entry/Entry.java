/*
 * Common type for list rows, each reporting an integer entry type.
 */
package com.galvadex.telefm.ui.base.list.entry;

public interface Entry {

    int getEntryType();

}
