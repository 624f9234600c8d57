/*
 * Orders notices by timestamp, ascending, for latestNotice. It returns the sign of the long
 * difference instead of casting that difference to int, which could flip the sign.
 */
package com.elretor.util;

import com.elretor.common.ActivityParams;

import java.util.Comparator;

final class NoticeTimeComparator implements Comparator<Object>
{
	@Override
	public int compare(Object o1, Object o2) 
	{
		return this.compareByTime((ActivityParams )o1, (ActivityParams)o2);
	}
	
	public int compareByTime(ActivityParams a1, ActivityParams a2) {
		long diff = a1.getTimestamp() - a2.getTimestamp();
		return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
	}

}
