/*
 * Orders GroupMsgItem objects by ascending client message id; RedoFailedMsgTask sorts failed
 * session messages with it, returning 1, -1 or 0 from the sign of the difference.
 */
package com.elretor.task2;

import com.elretor.message.model.GroupMsgItem;

import java.util.Comparator;

class SessionMsgComparator implements Comparator {

    SessionMsgComparator(RedoFailedMsgTask redofailedmsgtask) {
        this.task = redofailedmsgtask;
    }

    @Override
    public int compare(Object left, Object right){
        return compareMsg((GroupMsgItem)left, (GroupMsgItem)right);
    }

    public int compareMsg(GroupMsgItem msgItem1, GroupMsgItem msgItem2){
          long time1 = msgItem1.getClientMsgId();
          long time2 = msgItem2.getClientMsgId();
          if(time1 - time2>0)
              return 1;
          return (time1 - time2!=0)?-1:0;
    }

    final RedoFailedMsgTask task;
}
