/*
 * Builds the body of a session invitation and keeps the invited user list and a session id on the
 * outgoing packet. The byte layout matches the group invitation builder exactly: transid, session
 * id, count, cid/uid pairs, then a length-prefixed encoded message. The constructor only stores
 * the list. sessionId stays 0 until setSessionId is called.
 */
package com.elretor.network.packages;

import com.elretor.base.CUserId;
import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;
import java.util.List;

public class InvitePersonJoinSessionOutPacket extends CommonOutPacket
{ 
    private List<CUserId> userIds = null;
    private int sessionId ;
    public InvitePersonJoinSessionOutPacket(ByteBuffer aBody,short aCommand,int aCid,int aUid, List<CUserId> uids)
    {
        super(aBody, aCommand, aCid, aUid);
        userIds = uids;
    }

    public int getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(int sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * uids must contain at least num entries. Extra entries beyond num are not written.
     */
    public static ByteBuffer InvitePersonJoinSessionBody(int aTransid, int session_id, int num, List<CUserId> uids, String aMsg)
    {
        // Size is 16 fixed bytes (four ints) plus 8 per user plus the encoded message bytes. For
        // example, num = 1 with a 6-byte message gives 30 bytes.
        ByteBuffer dataBuffer = ByteBuffer.allocate(16 + num * 8 + StringUtils.ToUnicode(aMsg).length);
        dataBuffer.putInt(aTransid);
        dataBuffer.putInt(session_id);
        dataBuffer.putInt(num);

        for (int i = 0; i < num; i++)
        {
            dataBuffer.putInt(uids.get(i).getCid());
            dataBuffer.putInt(uids.get(i).getUid());
        }

        dataBuffer.putInt(StringUtils.ToUnicode(aMsg).length);
        dataBuffer.put(StringUtils.ToUnicode(aMsg));
        return dataBuffer;
    }

    public List<CUserId> getUids()
    {
        return userIds;
    }
}
