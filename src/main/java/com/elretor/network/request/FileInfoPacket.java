package com.elretor.network.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * Outbound packet carrying the receiver's cid and uid, the client message id and a length-prefixed
 * UTF-16 text.
 */
public class FileInfoPacket extends CommonOutPacket
{
    private int toCid;
    private int toUid;

    /**
     * toCid and toUid kept here are not read by build, which takes its own arguments.
     */
    public void init(int toCid, int toUid, int seqId)
    {
        this.toCid = toCid;
        this.toUid = toUid;
        setSeqId(seqId);
    }

    public FileInfoPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }


    public static ByteBuffer build(int toCid, int toUid, String content, int transId, long clientMsgId)
    {
        // 24 = three ints, one long and the 4-byte length prefix; the content bytes follow.
        ByteBuffer buffer = ByteBuffer.allocate(24 + StringCodec.toUtf16Bytes(content).length);
        buffer.putInt(transId);
        buffer.putInt(toCid);
        buffer.putInt(toUid);
        buffer.putLong(clientMsgId);
        // The prefix counts encoded bytes, not characters; all three encodings must yield the same
        // length.
        buffer.putInt(StringCodec.toUtf16Bytes(content).length);
        buffer.put(StringCodec.toUtf16Bytes(content));
        return buffer;
    }
}
