package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 8112: status of the members of a group (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class BatchGetQGroupUsersStatusOutPacket extends CommonOutPacket {

    public BatchGetQGroupUsersStatusOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateQGroupUsersStatusBody(int transid, int groupId) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4);
        buf.putInt(transid);
        buf.putInt(groupId);
        return buf;
    }
}
