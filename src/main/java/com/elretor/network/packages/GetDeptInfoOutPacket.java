package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 2010: dept info (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetDeptInfoOutPacket extends CommonOutPacket {

    public GetDeptInfoOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateDeptInfoBody(int deptId, int deptUc, int mask) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4 + 4);
        buf.putInt(deptId);
        buf.putInt(deptUc);
        buf.putInt(mask);
        return buf;
    }
}
