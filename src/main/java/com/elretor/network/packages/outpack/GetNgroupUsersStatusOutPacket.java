package com.elretor.network.packages.outpack;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 9011: status of the members of a session (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetNgroupUsersStatusOutPacket extends CommonOutPacket {

    public GetNgroupUsersStatusOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateUserNgGroupListUcNewBody(int transid, int ngroupId) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4);
        buf.putInt(transid);
        buf.putInt(ngroupId);
        return buf;
    }
}
