/*
 * Builds a 16-byte body of transId, cid, first and second, and separately keeps first and second
 * fields with setters and getters.
 */
package com.elretor.network.request;

import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class IntRangePacket extends CommonOutPacket
{
    private int first;
    private int second;

    public void setFirst(int first)
    {
        this.first = first;
    }

    public void setSecond(int second)
    {
        this.second = second;
    }


    public IntRangePacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }

    public int getFirst()
    {
        return this.first;
    }

    public int getSecond()
    {
        return this.second;
    }

    /**
     * The static build takes its own first and second arguments and never reads the instance
     * fields, so setFirst and setSecond do not change the encoded body.
     */
    public static ByteBuffer build(int transId, int cid, int first, int second)
    {
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putInt(transId);
        buffer.putInt(cid);
        buffer.putInt(first);
        buffer.putInt(second);
        return buffer;
    }
}
