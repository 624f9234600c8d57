/*
 * Orders group message items by ascending message id, so a list sorted with it runs from the
 * lowest id up. The stored controller is never read.
 */
package com.elretor.module.chat.message;

import com.elretor.message.model.GroupMsgItem;

import java.util.Comparator;

class MessageTimeComparator implements Comparator {
    final GroupDialogueController loader;

    MessageTimeComparator(GroupDialogueController controller) {
        this.loader = controller;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareById((GroupMsgItem) first, (GroupMsgItem) second);
    }

    public int compareById(GroupMsgItem groupMsgItem, GroupMsgItem groupMsgItem2) {
        // The sign of the difference is returned instead of the long difference itself. For
        // example, ids 5 and 9 give -1.
        long msgId = groupMsgItem.getMsgId() - groupMsgItem2.getMsgId();
        return msgId > 0 ? 1 : msgId == 0 ? 0 : -1;
    }
}
