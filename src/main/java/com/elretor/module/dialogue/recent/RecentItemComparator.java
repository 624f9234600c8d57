/*
 * Comparator for RecentMessageItem that casts both arguments and delegates to the static
 * RecentContactAdapter.compareItems, so the sort order is defined entirely there. Arguments of any
 * other type throw ClassCastException.
 */
package com.elretor.module.dialogue.recent;

import java.util.Comparator;

class RecentItemComparator implements Comparator {
    final RecentContactAdapter adapter;

    RecentItemComparator(RecentContactAdapter adapter) {
        this.adapter = adapter;
    }

    public int compare(Object first, Object second) {
        RecentMessageItem left = (RecentMessageItem) first;
        RecentMessageItem right = (RecentMessageItem) second;
        return compareItems(left, right);
    }

    public int compareItems(RecentMessageItem left, RecentMessageItem right) {
        return RecentContactAdapter.compareItems(left, right);
    }
}
