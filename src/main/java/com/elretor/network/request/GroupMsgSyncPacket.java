/*
 * Builds the 24-byte group message sync body and wraps a body with the shared out-packet
 * constructor; two subclasses reuse build unchanged.
 */
package com.elretor.network.request;

import com.elretor.network.packet.CommonOutPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class GroupMsgSyncPacket extends CommonOutPacket
{
    public static ByteBuffer build(int transId, long clientUc, int type, int groupId, int num)
    {
        // 4 for transId, 8 for the long clientUc, and 4 each for type, groupId and num.
        ByteBuffer buffer = ByteBuffer.allocate(24);
        buffer.putInt(transId);
        buffer.putLong(clientUc);
        buffer.putInt(type);
        buffer.putInt(groupId);
        buffer.putInt(num);
        AppLog.logError("GroupMsgSyncOutPacket", "transId = " + transId + ", clientUc = " + clientUc + ", type = " + type + ", groupId = " + groupId + ", num = " + num);
        return buffer;
    }

    public GroupMsgSyncPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }
}
