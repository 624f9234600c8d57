/*
 * Builds a body of transaction id, an int id and a length-prefixed UTF-16 name, and carries its
 * own idValue field with setter and getter.
 */
package com.elretor.network.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class NamedIdPacket extends CommonOutPacket
{
    private int idValue;

    public NamedIdPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }

    public void setIdValue(int idValue)
    {
        this.idValue = idValue;
    }

    public int getIdValue()
    {
        return this.idValue;
    }

    public static ByteBuffer build(int transId, int idValue, String name)
    {
        // 12 = two ints plus the prefix; only the idValue argument is written, not the stored
        // field, and an empty codec array yields 12 bytes with prefix 0.
        ByteBuffer buffer = ByteBuffer.allocate(12 + StringCodec.toUtf16Bytes(name).length);
        buffer.putInt(transId);
        buffer.putInt(idValue);
        buffer.putInt(StringCodec.toUtf16Bytes(name).length);
        buffer.put(StringCodec.toUtf16Bytes(name));
        return buffer;
    }
}
