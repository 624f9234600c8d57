package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 3903: ack of a status notice (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class StatusAckOutPacket extends CommonOutPacket {

    public StatusAckOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateStatusAckBody(int serverMsgId) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(serverMsgId);
        return buf;
    }
}
