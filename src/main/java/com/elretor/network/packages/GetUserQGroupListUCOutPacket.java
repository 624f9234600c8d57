package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 8109: update counter of the own group list (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetUserQGroupListUCOutPacket extends CommonOutPacket {

    public GetUserQGroupListUCOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateUserQGroupListUCBody(int transid) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(transid);
        return buf;
    }
}
