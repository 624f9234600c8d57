package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

/**
 * 20110: group chat message: transId, groupId, long clientMsgId, content (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class QGroupChatOutPacket extends CommonOutPacket {

    public QGroupChatOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateQGroupChatBody(int transid, int qgroupId, String msg, long msgId) {
        byte[] msgBytes = StringUtils.ToUnicode(msg);
        ByteBuffer buf = ByteBuffer.allocate(4 + 4 + 8 + 4 + msgBytes.length);
        buf.putInt(transid);
        buf.putInt(qgroupId);
        buf.putLong(msgId);
        buf.putInt(msgBytes.length);
        buf.put(msgBytes);
        return buf;
    }

    /** Keeps the group and transaction id for the reply handler. */
    public void setQGroupDetail(int qgroupId, int transid) {
        setGroupId(qgroupId);
        setTransId(transid);
    }
}
