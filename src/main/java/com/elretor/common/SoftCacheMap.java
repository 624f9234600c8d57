package com.elretor.common;

/**
 * A cache of any keys and values, each value held softly (see SoftReferenceMap).
 */
public class SoftCacheMap extends SoftReferenceMap<Object, Object> {

	/** Drops every entry. */
	public void clearCache() {
		dispose();
	}

	public void clear() {
		dispose();
	}
}
