/*
 * Decodes a transaction id followed by three ints held as one MemberEntry.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.task.MemberEntry;

import java.nio.ByteBuffer;

public class GetSingleMaxIdTripleInPacket extends CommonInPacket
{
    private MemberEntry readId;

    public GetSingleMaxIdTripleInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        super.setTransid(this.buffer.getInt());
        // Arguments are evaluated left to right, so the three ints keep their buffer order.
        this.readId = new MemberEntry(this.buffer.getInt(), this.buffer.getInt(), this.buffer.getInt());
    }

    public MemberEntry getPosition()
    {
        return this.readId;
    }
}
