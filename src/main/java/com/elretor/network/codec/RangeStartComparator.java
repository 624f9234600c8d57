/*
 * Orders LabeledRange objects by ascending start by returning the difference; starts 3 and 7 give
 * -4, so 3 sorts first.
 */
package com.elretor.network.codec;

import java.util.Comparator;

// 使该类为所有同一个包的类可见
final class RangeStartComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        return compareByStart((LabeledRange) left, (LabeledRange) right);
    }

    public int compareByStart(LabeledRange left, LabeledRange right) {
        return left.getStart() - right.getStart();
    }
}
