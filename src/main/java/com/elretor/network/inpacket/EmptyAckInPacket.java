/*
 * Decodes a reply that carries only a transaction id followed by a status code, each read as an
 * int.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class EmptyAckInPacket extends CommonInPacket
{
    public EmptyAckInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        super.setTransid(this.buffer.getInt());
        super.setStatus(this.buffer.getInt());
    }
}
