package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

/**
 * 8015: leave a group (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class ExitQgroupOutPacket extends CommonOutPacket {

    public ExitQgroupOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateExitQgroupBody(int transid, int qgroupId, String msg) {
        byte[] msgBytes = StringUtils.ToUnicode(msg);
        ByteBuffer buf = ByteBuffer.allocate(4 + 4 + 4 + msgBytes.length);
        buf.putInt(transid);
        buf.putInt(qgroupId);
        buf.putInt(msgBytes.length);
        buf.put(msgBytes);
        return buf;
    }
}
