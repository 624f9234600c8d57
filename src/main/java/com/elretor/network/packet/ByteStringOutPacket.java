/*
 * Builds a request body of app id byte, platform short, network byte and length-prefixed UTF-16
 * text, which the CommonOutPacket constructor later encrypts and frames.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class ByteStringOutPacket extends CommonOutPacket {

    public ByteStringOutPacket(ByteBuffer b, short command, int cid, int uid) {
        super(b, command, cid, uid);
    }

    public static ByteBuffer encode(byte appId, short plateformId,
            byte network, String text) {
        // The 24 trailing bytes are never written; the flip in CommonOutPacket sets the limit to
        // the written position, so they are not sent.
        ByteBuffer b = ByteBuffer.allocate(1 + 2 + 1 + 4
                + StringCodec.toUtf16Bytes(text).length + 8 + 8 + 8);
        b.put(appId);
        b.putShort(plateformId);
        b.put(network);
        b.putInt(StringCodec.toUtf16Bytes(text).length);
        b.put(StringCodec.toUtf16Bytes(text));
        return b;
    }
}
