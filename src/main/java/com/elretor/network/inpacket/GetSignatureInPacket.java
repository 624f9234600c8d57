/*
 * Decodes a transaction id, a status, a result and a length-prefixed UTF-16 text; a text length
 * above 1024 or below 0 sets status 5006 and leaves the text null.
 */
package com.elretor.network.inpacket;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class GetSignatureInPacket extends CommonInPacket
{
    private int ret;
    private String text;

    public GetSignatureInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        setTransid(this.buffer.getInt());
        setStatus(this.buffer.getInt());
        // A separate int from the status, read after it.
        this.ret = this.buffer.getInt();
        int textLength = this.buffer.getInt();
        if ((textLength > 1024) || (textLength < 0))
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
