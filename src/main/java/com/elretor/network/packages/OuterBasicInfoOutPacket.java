package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 4009: basic info of an outside user (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class OuterBasicInfoOutPacket extends CommonOutPacket {

    public OuterBasicInfoOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateOuterBasicInfoBody(int cid, int uid) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4);
        buf.putInt(cid);
        buf.putInt(uid);
        return buf;
    }
}
