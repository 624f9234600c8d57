package com.elretor.network.packages.outpack;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 9030: offline messages of a session (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetOffLineNgroupChatMsgOutPacket extends CommonOutPacket {

    public GetOffLineNgroupChatMsgOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateOffLineNgroupChatMsgBody(int transid, int ngroupId) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4);
        buf.putInt(transid);
        buf.putInt(ngroupId);
        return buf;
    }
}
