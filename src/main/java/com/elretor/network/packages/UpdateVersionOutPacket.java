package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

/**
 * 11000: client version: byte major, short build, byte device, device type (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class UpdateVersionOutPacket extends CommonOutPacket {

    public UpdateVersionOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateUpdateVersionBody(byte version, short build, byte devNo, String devType) {
        byte[] devTypeBytes = StringUtils.ToUnicode(devType);
        ByteBuffer buf = ByteBuffer.allocate(1 + 2 + 1 + 4 + devTypeBytes.length);
        buf.put(version);
        buf.putShort(build);
        buf.put(devNo);
        buf.putInt(devTypeBytes.length);
        buf.put(devTypeBytes);
        return buf;
    }
}
