package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 2001: corp info (cid, field mask) (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetCorpInfoOutPacket extends CommonOutPacket {

    public GetCorpInfoOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateCorpInfoBody(int cid, int mask) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4);
        buf.putInt(cid);
        buf.putInt(mask);
        return buf;
    }
}
