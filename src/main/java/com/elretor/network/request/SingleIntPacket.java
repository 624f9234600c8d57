/*
 * Builds a 4-byte body holding only the transaction id.
 */
package com.elretor.network.request;

import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class SingleIntPacket extends CommonOutPacket
{
    public static ByteBuffer build(int transId)
    {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(transId);
        return buffer;
    }

    public SingleIntPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
        // Sets the inherited mode to 2 after the shared constructor, as the group sync subclasses
        // do.
        this.mode = 2;
    }
}
