package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 8010: members of a group (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetQGroupUserListOutPacket extends CommonOutPacket {

    public GetQGroupUserListOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateQGroupUserListBody(int transid, int qgroupId) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4);
        buf.putInt(transid);
        buf.putInt(qgroupId);
        return buf;
    }
}
