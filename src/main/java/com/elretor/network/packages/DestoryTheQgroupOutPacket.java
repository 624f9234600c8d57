package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 8019: destroy a group (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class DestoryTheQgroupOutPacket extends CommonOutPacket {

    public DestoryTheQgroupOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateDestoryTheQgroupBody(int transid, int qgroupId) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4);
        buf.putInt(transid);
        buf.putInt(qgroupId);
        return buf;
    }
}
