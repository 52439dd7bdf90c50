/*
 * HashMap capped at the constructor's key count: a queue keeps first-insertion order, and a new
 * key added at the cap evicts the oldest one; overwriting a present key keeps its place.
 */
package com.galvadex.telefm.receiver.model;

import java.util.HashMap;
import java.util.LinkedList;

public class QHashMap<K, V> extends HashMap<K, V> {
	/**
	 * Идентификатор версии класса для сериализации
	 */
	private static final long serialVersionUID = 5453553016601437214L;
	private LinkedList<K> mQ = new LinkedList<K>();
	private int mSize = 0;
	public QHashMap (int aSize) {
		mSize = aSize;
	}
	public V put (K key, V value) {
		if (!containsKey(key)) {
			if (mQ.size() >= mSize) {
				K headKey = mQ.poll();
				remove(headKey);
			}
			mQ.offer(key);
		}
		return super.put(key, value);
	}
	
	public V remove (Object key) {
		mQ.remove(key);
		return super.remove(key);
	}
}
