/*
 * Orders GroupMsgItem objects by ascending client message id. compare delegates to compareTime,
 * which reduces the id difference to -1, 0 or 1; the stored parent reference is not read here.
 */
package com.elretor.module.chat.message;

import com.elretor.message.model.GroupMsgItem;

import java.util.Comparator;

class TimeComparator implements Comparator<GroupMsgItem>{
    final SessionDialogueController parent;

    TimeComparator(SessionDialogueController parent) {
        this.parent = parent;
    }

    @Override
    public int compare(GroupMsgItem lhs, GroupMsgItem rhs) {
        return compareTime(lhs, rhs);
    }

    public int compareTime(GroupMsgItem lhs, GroupMsgItem rhs){
        // For example, ids 2 and 9 give a difference of -7, so the result is -1; equal ids give 0.
        long ret = lhs.getClientMsgId() - rhs.getClientMsgId();
        if (ret > 0)
            return 1;
        if (ret == 0)
            return 0;
        return -1;
    }
}
