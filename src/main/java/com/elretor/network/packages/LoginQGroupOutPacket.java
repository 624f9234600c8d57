package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 8036: enter / leave a group (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class LoginQGroupOutPacket extends CommonOutPacket {

    public LoginQGroupOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateLoginGroupBody(int transid, int groupId, int status) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4 + 4);
        buf.putInt(transid);
        buf.putInt(groupId);
        buf.putInt(status);
        return buf;
    }

    public void setaGroupId(int groupId) {
        setGroupId(groupId);
    }
}
