/*
 * Decodes a transaction id, then an int and a long held as one MemberEntry.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.task.MemberEntry;

import java.nio.ByteBuffer;

public class GetLatestMsgInPacket extends CommonInPacket
{
    private MemberEntry readId;

    public GetLatestMsgInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        super.setTransid(this.buffer.getInt());
        // Java evaluates arguments left to right, so the int is read before the long.
        this.readId = new MemberEntry(this.buffer.getInt(), this.buffer.getLong());
    }

    public MemberEntry getReadId()
    {
        return this.readId;
    }
}
