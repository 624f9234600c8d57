package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 8032: delete offline group notices (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class DeleteQGroupOfflineOutPacket extends CommonOutPacket {

    public DeleteQGroupOfflineOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateQGroupOfflineBody(int transid, int num, int[] msgIds) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4 + 4 * msgIds.length);
        buf.putInt(transid);
        buf.putInt(num);
        for (int v : msgIds) {
            buf.putInt(v);
        }
        return buf;
    }
}
