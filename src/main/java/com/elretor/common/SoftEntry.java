package com.elretor.common;

import java.lang.ref.ReferenceQueue;

/**
 * A softly held bitmap cache entry; its state is its size in bytes (see SoftValue).
 */
public class SoftEntry extends SoftValue<Object, Object> {

	public SoftEntry(Object key, Object value, ReferenceQueue queue) {
		super(key, value, queue);
	}

	public int getState() {
		return getSize();
	}

	public void setState(int bytes) {
		setSize(bytes);
	}
}
