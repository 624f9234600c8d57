/*
 * Encodes a transaction id, a session id and length-prefixed UTF-16 text into a body buffer for
 * CommonOutPacket to encrypt and frame.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class QueryOutPacket extends CommonOutPacket {

    public QueryOutPacket(ByteBuffer b, short command, int cid, int uid) {
        super(b, command, cid, uid);
    }

    public static ByteBuffer encode(int transId, int sessionId,
            String text) {
        // The capacity is the text plus 20 bytes while only 12 fixed bytes are written; the flip
        // in CommonOutPacket drops the unwritten tail.
        ByteBuffer b = ByteBuffer.allocate(StringCodec
                .toUtf16Bytes(text).length + 4 + 8 + 8);
        b.putInt(transId);
        b.putInt(sessionId);
        b.putInt(StringCodec.toUtf16Bytes(text).length);
        b.put(StringCodec.toUtf16Bytes(text));
        return b;
    }
}
