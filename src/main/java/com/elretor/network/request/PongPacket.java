/*
 * Writes the transaction id and one int value into exactly 8 bytes, big-endian, leaving the
 * position at the buffer's end.
 */
package com.elretor.network.request;

import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class PongPacket extends CommonOutPacket
{
    public static ByteBuffer build(int transId, int value)
    {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putInt(transId);
        buffer.putInt(value);
        return buffer;
    }

    public PongPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }
}
