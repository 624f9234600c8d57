package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 5027: offline messages from one contact: cid, uid (older copy).
 */
public class GetOffMsgFromContactorOutPacket extends CommonOutPacket {

    public GetOffMsgFromContactorOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateOffMsgFormContInfoBody(int cid, int uid) {
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.putInt(cid);
        buf.putInt(uid);
        return buf;
    }
}
