/*
 * Decodes a result code and a length-prefixed UTF-16 text; the text stays null when the length
 * check fails.
 */
package com.elretor.network.inpacket;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class GetNameInPacket extends CommonInPacket
{
    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * this reads the first int ahead of the text length.
     */
    private int ret = this.buffer.getInt();
    private String text;

    public GetNameInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        int textLength = this.buffer.getInt();
        // Lengths over 1024 bytes, negative, or past the remaining bytes set status 5006 and leave text null.
        if ((textLength > 1024) || (textLength < 0) || (textLength > this.buffer.remaining()))
        {
            setStatus(5006);
        }
        else
        {
            byte[] textBytes = new byte[textLength];
            this.buffer.get(textBytes);
            this.text = StringCodec.decodeUtf16Bytes(textBytes);
        }
    }

    public int getRet()
    {
        return this.ret;
    }

    public String getText()
    {
        return this.text;
    }
}
