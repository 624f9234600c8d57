/*
 * Orders LabeledRange objects by start, ascending; starts 5 and 12 give -7, so 5 comes first.
 */
package com.elretor.util;

import com.elretor.network.codec.LabeledRange;

import java.util.Comparator;

final class SortKeyComparator implements Comparator<Object>
{
	@Override
	public int compare(Object o1, Object o2)
	{
		return this.compareByKey((LabeledRange)o1, (LabeledRange)o2);
	}
	
	public int compareByKey(LabeledRange labeledRange, LabeledRange anotherLabeledRange) {
		return labeledRange.getStart() - anotherLabeledRange.getStart();
	}
	
}
