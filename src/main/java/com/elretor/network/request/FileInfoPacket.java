package com.elretor.network.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * Outbound packet carrying caller, target, a long value and a length-prefixed UTF-16 text.
 */
public class FileInfoPacket extends CommonOutPacket
{
    private int callerId;
    private int targetId;

    /**
     * callerId and targetId kept here are not read by build, which takes its own arguments.
     */
    public void init(int callerId, int targetId, int seqId)
    {
        this.callerId = callerId;
        this.targetId = targetId;
        setSeqId(seqId);
    }

    public FileInfoPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }


    public static ByteBuffer build(int callerId, int targetId, String text, int transId, long value)
    {
        // 24 = three ints, one long and the 4-byte length prefix; the text bytes follow.
        ByteBuffer buffer = ByteBuffer.allocate(24 + StringCodec.toUtf16Bytes(text).length);
        buffer.putInt(transId);
        buffer.putInt(callerId);
        buffer.putInt(targetId);
        buffer.putLong(value);
        // The prefix counts encoded bytes, not characters; all three encodings must yield the same
        // length.
        buffer.putInt(StringCodec.toUtf16Bytes(text).length);
        buffer.put(StringCodec.toUtf16Bytes(text));
        return buffer;
    }
}
