package com.elretor.network.packages.outpack;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 9003: agree to join a session (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetAgreeJoinNgroupOutPacket extends CommonOutPacket {

    public GetAgreeJoinNgroupOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateClientLoginNgroupdBody(int transid, int ngroupId, int status) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4 + 4);
        buf.putInt(transid);
        buf.putInt(ngroupId);
        buf.putInt(status);
        return buf;
    }
}
