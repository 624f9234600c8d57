package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 2003: uids of a dept (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetDeptUsersUidOutPacket extends CommonOutPacket {

    public GetDeptUsersUidOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateEmplyeesUIDBody(int deptId) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(deptId);
        return buf;
    }
}
