/*
 * Builds a 32-byte body from the MD5 digests of two strings, first then second, with no length
 * prefixes.
 */
package com.elretor.network.request;

import com.elretor.network.codec.DigestUtil;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class StringPairPacket extends CommonOutPacket
{
    public static ByteBuffer build(String first, String second)
    {
        // 32 assumes each digest is MD5's 16 bytes; a longer array would overflow the buffer.
        ByteBuffer bb = ByteBuffer.allocate(32);
        bb.put(DigestUtil.md5DigestOfString(first));
        bb.put(DigestUtil.md5DigestOfString(second));
        return bb;
    }

    public StringPairPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }
}
