/*
 * Decodes a transaction id, a result kept only in unRet, a session id, a count and a
 * length-prefixed UTF-16 name. A name length below 0 or beyond the remaining bytes sets status
 * 5006 and leaves the name null. The name and the session id each have two getters.
 */
package com.elretor.network.inpacket;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class GetSessionNameInPacket extends CommonInPacket
{
    private String name;
    private int sessionId;
    private int unNum;
    private int unRet;

    public GetSessionNameInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        setTransid(this.buffer.getInt());
        this.unRet = this.buffer.getInt();
        this.sessionId = this.buffer.getInt();
        this.unNum = this.buffer.getInt();
        int nameLength = this.buffer.getInt();
        if ((nameLength < 0) || (nameLength > this.buffer.remaining()))
        {
            setStatus(5006);
            return;
        }
        byte[] nameBytes = new byte[nameLength];
        this.buffer.get(nameBytes);
        this.name = StringCodec.decodeUtf16Bytes(nameBytes);
    }

    public String getName()
    {
        return this.name;
    }

    public int getSessionId()
    {
        return this.sessionId;
    }

    // 20411 (a message this user sent from another device): transId, status, server message id,
    // server time, content. It is acknowledged with 1100 {header sequence, command}.

    public int getUnreadType()
    {
        return getLength();
    }

    public int getUnreadUid()
    {
        return getCommand();
    }

    /**
     * Returns the same string as getName, so it is null after a failed length check.
     */
    public String getContent()
    {
        return this.name;
    }

    /** The server message id. */
    @Override
    public int getMsgId()
    {
        // Returns the third int of the reply, the same value as getSessionId.
        return this.sessionId;
    }
}
