package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 8009: the own group list (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetUserQGroupListOutPacket extends CommonOutPacket {

    public GetUserQGroupListOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateUserQGroupListBody(int transid) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(transid);
        return buf;
    }
}
