package com.elretor.network.packages.outpack;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 9110: update counters of several sessions (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class BatchGetUserNGroupListMulretOutPacket extends CommonOutPacket {

    public BatchGetUserNGroupListMulretOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateUserNgGroupListUcNewBody(int transid, int num, int[] ngroupIds) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4 + 4 * ngroupIds.length);
        buf.putInt(transid);
        buf.putInt(num);
        for (int v : ngroupIds) {
            buf.putInt(v);
        }
        return buf;
    }
}
