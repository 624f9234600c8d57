package com.elretor.util;

import com.elretor.common.LruMap;

/**
 * The most recent items of one kind (for example packet sequence numbers already handled),
 * keeping at most its capacity and dropping the oldest.
 */
public class RecentItemCache extends LruMap<Object, Object> {

	public RecentItemCache(int capacity) {
		super(capacity);
	}

	/** Forgets all items (on logout). */
	public void reset() {
		clear();
	}
}
