package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 4010: profile of a user: transId, cid, uid, field mask (older copy).
 */
public class GetEmployeeProfileOutPacket extends CommonOutPacket {

    public GetEmployeeProfileOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid, int aTransId) {
        super(aBody, aCommand, aCid, aUid);
        setTransId(aTransId);
    }

    public static ByteBuffer GenerateEmployeeProfileBody(int transid, int cid, int uid, int mask) {
        ByteBuffer buf = ByteBuffer.allocate(16);
        buf.putInt(transid);
        buf.putInt(cid);
        buf.putInt(uid);
        buf.putInt(mask);
        return buf;
    }
}
