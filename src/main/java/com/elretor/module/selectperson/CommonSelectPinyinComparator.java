/*
 * Comparator that orders ListItems by their getSimplePY string, ignoring case.
 */
package com.elretor.module.selectperson;

import com.elretor.dto.ListItem;

import java.util.Comparator;

class CommonSelectPinyinComparator implements Comparator{

    final CommonSelectActivity activity;

    CommonSelectPinyinComparator(CommonSelectActivity a) {
        activity = a;
    }

    public int compareByPinyin(ListItem c1, ListItem c2) {
        return c1.getSimplePY().compareToIgnoreCase(c2.getSimplePY());
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Because this is a raw Comparator, any element that is not a ListItem throws
        // ClassCastException.
        return compareByPinyin((ListItem) lhs, (ListItem)rhs);
    }
}
