/*
 * Orders MessageInfo objects by ascending client message id, so RedoFailedMsgTask resends failed
 * single-chat messages in id order.
 */
package com.elretor.task2;

import com.elretor.message.model.MessageInfo;

import java.util.Comparator;

class MsgTimeComparator implements Comparator {
    final RedoFailedMsgTask task;

    MsgTimeComparator(RedoFailedMsgTask redofailedmsgtask) {
       this.task=redofailedmsgtask;
    }

    @Override
    public int compare(Object left, Object right){
        return compareMsg((MessageInfo)left, (MessageInfo)right);
    }

    public int compareMsg(MessageInfo msgInfo1, MessageInfo msgInfo2){
        long time1 = msgInfo1.getClientMsgId();
        long time2 = msgInfo2.getClientMsgId();
        if(time1 - time2>0)
            return 1;
        // Equal ids give 0, and Collections.sort is stable, so such messages keep their stored
        // order.
        return (time1 - time2!=0)?-1:0;
    }
}
