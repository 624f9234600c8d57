package com.elretor.network.packages.outpack;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 9080: info of a session (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetSessionInfoOutPacket extends CommonOutPacket {

    public GetSessionInfoOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateSessionInfoBody(int transid, int ngroupId) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4);
        buf.putInt(transid);
        buf.putInt(ngroupId);
        return buf;
    }

    /** The session asked about (kept for the reply handler). */
    public void setSessionId(int sessionId) {
        setGroupId(sessionId);
    }

    public int getSessionId() {
        return getGroupId();
    }
}
