package com.elretor.network.packages.outpack;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 9109: update counter of the own session list (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetUserNgGroupListUcOutPacket extends CommonOutPacket {

    public GetUserNgGroupListUcOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateUserNgGroupListUcBody(int transid) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(transid);
        return buf;
    }
}
