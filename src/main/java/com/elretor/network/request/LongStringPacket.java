/*
 * Encodes a transaction id, a long value and a length-prefixed UTF-16 text.
 */
package com.elretor.network.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class LongStringPacket extends CommonOutPacket
{
    public static ByteBuffer build(int transId, long value, String text)
    {
        // 16 = 4 for transId, 8 for the long and 4 for the prefix; the codec is called three times
        // and must return the same length each time.
        ByteBuffer buffer = ByteBuffer.allocate(16 + StringCodec.toUtf16Bytes(text).length);
        buffer.putInt(transId);
        buffer.putLong(value);
        buffer.putInt(StringCodec.toUtf16Bytes(text).length);
        buffer.put(StringCodec.toUtf16Bytes(text));
        return buffer;
    }

    public LongStringPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }
}
