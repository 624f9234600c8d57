/*
 * Builds an 8-byte body of the transaction id followed by one int value, in ByteBuffer's default
 * big-endian order, filling the buffer exactly.
 */
package com.elretor.network.request;

import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class PingPacket extends CommonOutPacket
{
    public static ByteBuffer build(int transId, int value)
    {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putInt(transId);
        buffer.putInt(value);
        return buffer;
    }

    public PingPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }
}
