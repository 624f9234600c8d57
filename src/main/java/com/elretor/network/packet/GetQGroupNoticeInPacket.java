/*
 * Decodes a group notice that carries no result code. It reads a short type, a one-byte flag, then
 * a text and an announcement as length-prefixed UTF-16. Only when type is 0 does a trailing cid
 * and uid follow. Fields are package-private, and cid and uid stay 0 for other types.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GetQGroupNoticeInPacket extends CommonInPacket {
    int cid;
    int uid;
    short type;
    byte flag;
    int textLength;
    String text;
    int announceLength;
    String announcement;

    public GetQGroupNoticeInPacket(ByteBuffer backingBuffer, int length) {
        super(backingBuffer, length);
        // text
        type = bodyBuffer.getShort();
        flag = bodyBuffer.get();

        textLength = bodyBuffer.getInt();
        byte[] textBytes = new byte[checkLength(bodyBuffer, textLength, 1)];
        bodyBuffer.get(textBytes);
        text = StringCodec.decodeUtf16Bytes(textBytes);

        // announcement
        announceLength = bodyBuffer.getInt();
        byte[] announceBytes = new byte[checkLength(bodyBuffer, announceLength, 1)];
        bodyBuffer.get(announceBytes);
        announcement = StringCodec.decodeUtf16Bytes(announceBytes);

        // The sender ids come after both strings, so both lengths must be consumed first.
        if (type == 0) {
            cid = bodyBuffer.getInt();
            uid = bodyBuffer.getInt();
        }
    }

    private static int checkLength(ByteBuffer buffer, int length, int unitSize) {
        if (length < 0 || length > buffer.remaining() / unitSize) {
            throw new BufferUnderflowException();
        }
        return length;
    }
}
