/*
 * Reuses the group chat packet for sessions. The session id sits in the inherited group_id field,
 * and the body comes from GenerateGroupChatBody, so both packets share one wire layout.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class SessionChatOutPacket extends GroupChatOutPacket {
    /**
     * Must be called after construction to set the session id and trans id.
     */
    public void setSessionDetail(int sessionId, int mTransid) {
        this.group_id = sessionId;
        setTransId(mTransid);
    }
    public int getSessionId() {
        return group_id;
    }
    @Override
    public long getMsgId() {
        return clientMsgId;
    }

    public SessionChatOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }
    public static ByteBuffer GenerateSessionChatBody(int transid,int session_id, String aMsg, long msgId)
    {
        return GenerateGroupChatBody(transid, session_id, aMsg, msgId);
    }
}
