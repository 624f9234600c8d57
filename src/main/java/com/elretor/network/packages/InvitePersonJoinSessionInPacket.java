/*
 * Parses the reply to a session invitation from the inherited body buffer. The reply is read as a
 * transaction id followed by a result code.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class InvitePersonJoinSessionInPacket extends CommonInPacket
{
    private int ret;
    private int msgid;

    public int getRet()
    {
        return ret;
    }

    public int getMsgId()
    {
        return msgid;
    }
    public InvitePersonJoinSessionInPacket(ByteBuffer aData,int aBodyLen)
    {
        super(aData, aBodyLen);
        // The read order must match the wire: transid first, then ret.
        setTransId(body.getInt());
        ret = body.getInt();
    }
}
