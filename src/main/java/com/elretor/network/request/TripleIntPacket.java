/*
 * Allocates exactly 12 bytes for the three ints, writes them in big-endian order with no checks on
 * their values, and returns the buffer with its position at the end.
 */
package com.elretor.network.request;

import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * Body of exactly three ints: transaction id, target id, type.
 */
public class TripleIntPacket extends CommonOutPacket
{
    public static ByteBuffer build(int transId, int targetId, int type)
    {
        ByteBuffer bb = ByteBuffer.allocate(12);
        bb.putInt(transId);
        bb.putInt(targetId);
        bb.putInt(type);
        return bb;
    }

    public TripleIntPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }
}
