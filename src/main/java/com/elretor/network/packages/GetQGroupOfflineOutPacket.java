package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 9029: offline notices (8029 groups / 9029 sessions) (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetQGroupOfflineOutPacket extends CommonOutPacket {

    public GetQGroupOfflineOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateQGroupOfflineBody(int transid) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(transid);
        return buf;
    }
}
