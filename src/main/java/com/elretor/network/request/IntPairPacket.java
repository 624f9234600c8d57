/*
 * Writes the transaction id and a single int value into an 8-byte buffer in ByteBuffer's default
 * big-endian order, filling it exactly.
 */
package com.elretor.network.request;

import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class IntPairPacket extends CommonOutPacket
{
    public static ByteBuffer build(int transId, int value)
    {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putInt(transId);
        buffer.putInt(value);
        return buffer;
    }

    public IntPairPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }
}
