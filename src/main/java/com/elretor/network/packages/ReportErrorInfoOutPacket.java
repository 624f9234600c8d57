package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

/**
 * 11001: crash / error report (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class ReportErrorInfoOutPacket extends CommonOutPacket {

    public ReportErrorInfoOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateErrorInfoBody(String message, int pushType) {
        byte[] messageBytes = StringUtils.ToUnicode(message);
        ByteBuffer buf = ByteBuffer.allocate(4 + messageBytes.length + 4);
        buf.putInt(messageBytes.length);
        buf.put(messageBytes);
        buf.putInt(pushType);
        return buf;
    }
}
