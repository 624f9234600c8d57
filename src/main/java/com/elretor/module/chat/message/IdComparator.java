/*
 * Orders MessageInfo objects by ascending client message id. compare delegates to compareId, which
 * reduces the id difference to -1, 0 or 1; the stored parent reference is not read here.
 */
package com.elretor.module.chat.message;

import com.elretor.message.model.MessageInfo;

import java.util.Comparator;

class IdComparator implements Comparator<MessageInfo>{
    final SingleDialogueController parent;

    IdComparator(SingleDialogueController parent) {
        this.parent = parent;
    }

    @Override
    public int compare(MessageInfo lhs, MessageInfo rhs) {
        return compareId(lhs,rhs);
    }
    public int compareId(MessageInfo lhs, MessageInfo rhs){
        // For example, ids 7 and 3 give a difference of 4, so the result is 1; equal ids give 0.
        long ret = lhs.getClientMsgId() - rhs.getClientMsgId();
        if (ret > 0)
            return 1;
        if (ret == 0)
            return 0;
        return -1;
    }
}
