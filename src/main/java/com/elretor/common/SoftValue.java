package com.elretor.common;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * A softly held cache value that remembers its key (to remove the entry once the value is
 * collected) and its size in bytes.
 */
public class SoftValue<K, V> extends SoftReference<V> {

	private final K key;
	private int size;

	public SoftValue(K key, V value, ReferenceQueue<? super V> queue) {
		super(value, queue);
		this.key = key;
	}

	public K getKey() {
		return key;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
