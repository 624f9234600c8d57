/*
 * Parses session message sync data with GroupMsgSyncInPacket's parsing. It overrides only the
 * factory hook, so each entry is built as a SessionMsgSyncItem with the same six arguments passed
 * through.
 */
package com.elretor.network.packages;

import com.elretor.db.entity.GroupMsgSyncItem;
import com.elretor.db.entity.SessionMsgSyncItem;

import java.nio.ByteBuffer;

public class SessionMsgSyncInPacket extends GroupMsgSyncInPacket{
    private final String TAG = "QGroupSyncMsgInPacket";
    public SessionMsgSyncInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }

    @Override
    protected GroupMsgSyncItem createListItem(int nGroupId, int from_cid, int from_uid, int time, long msgid, String msg) {
        return new SessionMsgSyncItem(nGroupId, from_cid, from_uid, time, msgid, msg);
    }

    @Override
    public String toString() {
        // The prefix is the TAG string as it stands, not this class's name.
        return TAG+super.toString();
    }
}
