/*
 * Builds a 10-byte body of two ints and one short code, and stores a separate int code field with
 * setter and getter.
 */
package com.elretor.network.request;

import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class ShortCodePacket extends CommonOutPacket
{
    private int code;

    public ShortCodePacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return this.code;
    }

    public static ByteBuffer build(int transId, int value, short code)
    {
        // 4 + 4 + 2: putShort writes only two bytes, so the encoded code stays in short range even
        // though the code field is an int.
        ByteBuffer buffer = ByteBuffer.allocate(10);
        buffer.putInt(transId);
        buffer.putInt(value);
        buffer.putShort(code);
        return buffer;
    }
}
