package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 3009: base info of colleagues (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetColleaguesBaseInfoOutPacket extends CommonOutPacket {

    public GetColleaguesBaseInfoOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateEmployeesBasicInfoBody(int num, int[] uids) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4 * uids.length);
        buf.putInt(num);
        for (int v : uids) {
            buf.putInt(v);
        }
        return buf;
    }
}
