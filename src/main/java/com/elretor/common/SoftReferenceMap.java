package com.elretor.common;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A map whose values are held softly: the garbage collector may drop a value when memory runs
 * low, and the entry then reads as missing.
 */
public class SoftReferenceMap<K, V> {

	private final HashMap<K, SoftValue<K, V>> map = new HashMap<K, SoftValue<K, V>>();
	private final ReferenceQueue<V> queue = new ReferenceQueue<V>();

	private static class SoftValue<K, V> extends SoftReference<V> {
		final K key;

		SoftValue(K key, V value, ReferenceQueue<V> queue) {
			super(value, queue);
			this.key = key;
		}
	}

	/** Removes the entries whose values were dropped. */
	@SuppressWarnings("unchecked")
	private void purge() {
		SoftValue<K, V> sv;
		while ((sv = (SoftValue<K, V>) queue.poll()) != null) {
			if (map.get(sv.key) == sv) {
				map.remove(sv.key);
			}
		}
	}

	public synchronized void put(K key, V value) {
		purge();
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, new SoftValue<K, V>(key, value, queue));
		}
	}

	public synchronized V get(K key) {
		purge();
		SoftValue<K, V> sv = map.get(key);
		return sv == null ? null : sv.get();
	}

	public synchronized void remove(K key) {
		map.remove(key);
	}

	public synchronized int size() {
		purge();
		return map.size();
	}

	/** Drops every entry. */
	public synchronized void dispose() {
		map.clear();
	}
}
