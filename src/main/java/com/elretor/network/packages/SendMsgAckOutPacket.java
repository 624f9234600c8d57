package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 5008: receipt of a one-to-one message (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class SendMsgAckOutPacket extends CommonOutPacket {

    public SendMsgAckOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateMsgTextAckBody(int fromCid, int fromUid, int msgId) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4 + 4);
        buf.putInt(fromCid);
        buf.putInt(fromUid);
        buf.putInt(msgId);
        return buf;
    }
}
