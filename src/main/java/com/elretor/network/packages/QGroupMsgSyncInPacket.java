/*
 * Parses a QGroup message sync reply with the group sync parsing, then logs its text form at debug
 * level.
 */
package com.elretor.network.packages;

import com.elretor.db.entity.GroupMsgSyncItem;
import com.elretor.db.entity.QGroupMsgSyncItem;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class QGroupMsgSyncInPacket extends GroupMsgSyncInPacket{
    private final String TAG = "QGroupSyncMsgInPacket";


    public QGroupMsgSyncInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);

        LogFactory.d(TAG,this.toString());

    }



    /**
     * Hook override: given the same fields as the group version, it builds a QGroupMsgSyncItem
     * instead of a plain group item.
     */
    @Override
    protected GroupMsgSyncItem createListItem(int nGroupId, int from_cid,int from_uid, int time, long msgid, String msg) {
        return new QGroupMsgSyncItem(nGroupId, from_cid,from_uid, time, msgid, msg);
    }

    @Override
    public String toString() {
        return "QGroupMsgSyncInPacket" + super.toString();
    }
}
