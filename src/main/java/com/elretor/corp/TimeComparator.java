/*
 * Raw Comparator that orders MessagePacket objects by getTime, oldest first; elements of any other
 * type fail the cast.
 */
package com.elretor.corp;

import com.elretor.network.packet.MessagePacket;

import java.util.Comparator;

class TimeComparator implements
        Comparator {

    final SingleMsgManager controller;

    TimeComparator(SingleMsgManager singleMsgManager) {
        this.controller = singleMsgManager;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByTime(((MessagePacket) o1), (MessagePacket) o2);
    }

    public int compareByTime(MessagePacket lhs, MessagePacket rhs) {
        // Returns only the sign of the long difference. Casting the difference to int could break
        // the order; for example, a gap of 2^32 would become 0.
        long diff = lhs.getTime() - rhs.getTime();
        if (diff > 0L) return 1;
        if (diff == 0L) return 0;
        return -1;
    }

}
