/*
 * Builds an outbound body of four ints followed by a length-prefixed UTF-16 text, and keeps
 * message id, offset and length fields that the static build never reads.
 */
package com.elretor.network.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * Body carries group id, member cid and member uid, followed by a length-prefixed UTF-16 text.
 */
public class ChunkPacket extends CommonOutPacket
{
    int msgId;
    int offset;
    int length2;

    public ChunkPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }

    public void setMsgId(int msgId)
    {
        this.msgId = msgId;
    }

    public int getMsgId() {return this.msgId;}

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public void setLength(int length)
    {
        this.length2 = length;
    }


    public static ByteBuffer build(int transId, int groupId, int memberCid, int memberUid, String text)
    {
        // 20 covers transId, groupId, memberCid, memberUid and the length prefix, so a codec
        // result of 6 bytes gives a 26-byte buffer that is filled exactly.
        ByteBuffer buffer = ByteBuffer.allocate(20 + StringCodec.toUtf16Bytes(text).length);
        buffer.putInt(transId);
        buffer.putInt(groupId);
        buffer.putInt(memberCid);
        buffer.putInt(memberUid);
        // The prefix counts bytes, not characters.
        buffer.putInt(StringCodec.toUtf16Bytes(text).length);
        buffer.put(StringCodec.toUtf16Bytes(text));
        return buffer;
    }
}
