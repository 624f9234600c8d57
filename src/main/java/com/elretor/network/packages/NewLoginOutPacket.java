package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 1016: token login: flag, token (int length + bytes), client flag (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class NewLoginOutPacket extends CommonOutPacket {

    public NewLoginOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateLoginBody(byte flag, byte[] token, int clientFlag) {
        ByteBuffer buf = ByteBuffer.allocate(1 + 4 + token.length + 4);
        buf.put(flag);
        buf.putInt(token.length);
        buf.put(token);
        buf.putInt(clientFlag);
        return buf;
    }
}
