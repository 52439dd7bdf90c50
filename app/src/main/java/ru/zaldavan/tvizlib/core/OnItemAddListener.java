/*
 * Declares a one-method callback, onItemAdd, that receives an int index.
 */
package ru.zaldavan.tvizlib.core;

public  interface OnItemAddListener
{
	void onItemAdd(int index);
}
