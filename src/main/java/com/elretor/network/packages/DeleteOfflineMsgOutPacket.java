package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 5010: delete an offline message on the server: sender cid, sender uid, message id (older copy).
 */
public class DeleteOfflineMsgOutPacket extends CommonOutPacket {

    public DeleteOfflineMsgOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateDeleteOffMsgBody(int fromCid, int fromUid, int msgId) {
        ByteBuffer buf = ByteBuffer.allocate(12);
        buf.putInt(fromCid);
        buf.putInt(fromUid);
        buf.putInt(msgId);
        return buf;
    }
}
