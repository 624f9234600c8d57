package com.elretor.common;

/**
 * A map of at most a given number of entries, dropping the eldest (see LRUHashMap).
 */
public class LruMap<K, V> extends LRUHashMap<K, V> {

	public LruMap() {
		super();
	}

	public LruMap(int maxSize) {
		super(maxSize);
	}
}
