/*
 * Encodes two ints and a length-prefixed UTF-16 string into a body buffer for CommonOutPacket to
 * encrypt and frame.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class IdStringOutPacket extends CommonOutPacket {
    public IdStringOutPacket(ByteBuffer b, short command, int cid, int uid) {
        super(b, command, cid, uid);
    }

    public static ByteBuffer encode(int hostUin, int readInHost, String cc) {
        byte[] bytes = StringCodec.toUtf16Bytes(cc);
        // The capacity is exact, with three ints plus the string bytes, so the buffer is full when
        // the CommonOutPacket constructor flips it.
        ByteBuffer b = ByteBuffer.allocate(4 + 4 + 4 + bytes.length);
        b.putInt(hostUin);
        b.putInt(readInHost);
        b.putInt(bytes.length);
        b.put(bytes);
        return b;
    }

}
