/*
 * Builds a 24-byte body of six ints: transId, groupId, client and server counters, maxUid and
 * limit.
 */
package com.elretor.network.request;

import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class SeqUpdatePacket extends CommonOutPacket
{
    /**
     * Set through setSeqNo but never read by build or any other code in this class.
     */
    private int seqNo;

    public void setSeqNo(int seqNo)
    {
        this.seqNo = seqNo;
    }


    public static ByteBuffer build(int transId, int groupId, int clientUc, int serverUc, int maxUid, int limit)
    {
        // Six ints at 4 bytes each fill the 24 bytes exactly.
        ByteBuffer buffer = ByteBuffer.allocate(24);
        buffer.putInt(transId);
        buffer.putInt(groupId);
        buffer.putInt(clientUc);
        buffer.putInt(serverUc);
        buffer.putInt(maxUid);
        buffer.putInt(limit);
        return buffer;
    }

    public SeqUpdatePacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }
}
