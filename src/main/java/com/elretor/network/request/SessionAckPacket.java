package com.elretor.network.request;

import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * Outbound packet whose body carries the sync type and count plus one 8-byte sync point.
 */
public class SessionAckPacket extends CommonOutPacket
{
    private int ackSeq;

    public int getAckSeq()
    {
        return this.ackSeq;
    }

    public void setAckSeq(int ackSeq)
    {
        this.ackSeq = ackSeq;
    }

    public static ByteBuffer build(int transId, int syncType, int count, long syncPoint)
    {
        // 4 + 4 + 4 + 8 = 20 bytes; syncPoint is written as a full long, not an int.
        ByteBuffer buffer = ByteBuffer.allocate(20);
        buffer.putInt(transId);
        buffer.putInt(syncType);
        buffer.putInt(count);
        buffer.putLong(syncPoint);
        return buffer;
    }

    public SessionAckPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }

    /** The sync type this request asked for. */
    public int getAppId()
    {
        return this.ackSeq;
    }
}
