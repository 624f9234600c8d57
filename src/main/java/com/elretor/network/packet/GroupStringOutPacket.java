/*
 * Encodes a transaction id, a group id and length-prefixed UTF-16 text into a body for
 * CommonOutPacket to encrypt and frame.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class GroupStringOutPacket extends CommonOutPacket {

    public GroupStringOutPacket(ByteBuffer b, short command, int cid, int uid) {
        super(b, command, cid, uid);
    }

    public static ByteBuffer encode(int transId, int groupId, String text) {
        byte[] bytes = StringCodec.toUtf16Bytes(text);
        // The capacity is exact, so the buffer is full on return; the CommonOutPacket constructor
        // flips it before reading.
        ByteBuffer b = ByteBuffer.allocate(4 + 4 + 4 + bytes.length);
        b.putInt(transId);
        b.putInt(groupId);
        b.putInt(bytes.length);
        b.put(bytes);
        return b;
    }
}
