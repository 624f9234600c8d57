/*
 * Decodes a reply listing offline external invitations as ChatMessage items. The constructor reads
 * a result int. Only when the result is zero does it read the end flag, a total count, this
 * reply's item count, and then the items. Each item is four ints followed by a length-prefixed
 * UTF-16 message.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetOfflineExternalInvitionInPacket extends CommonInPacket {

    private int result;
    private int tnum;
    private int num;
    /**
     * Holds ChatMessage objects. It stays null when result is nonzero, and it is empty when tnum
     * is zero or less.
     */
    private List offlines;

    public GetOfflineExternalInvitionInPacket(ByteBuffer backingBuffer, int length) {
        super(backingBuffer, length);
        result = bodyBuffer.getInt();
        if (result == 0) {
            setEndFlag(bodyBuffer.getInt());
            tnum = bodyBuffer.getInt();
            num = bodyBuffer.getInt();
            offlines = new ArrayList();
            // tnum only gates the loop; the number of iterations is num, which is used as read.
            if (tnum > 0) {

                for (int i = 0; i < num; i++) {

                    ChatMessage item = new ChatMessage();
                    item.setFromCid(bodyBuffer.getInt());
                    item.setFromUid(bodyBuffer.getInt());
                    item.setTime(bodyBuffer.getInt());
                    item.setMsgId(bodyBuffer.getInt());

                    int strlength = bodyBuffer.getInt();
                    byte[] bytes = new byte[checkLength(bodyBuffer, strlength, 1)];
                    bodyBuffer.get(bytes);
                    item.setMsg(StringCodec.decodeUtf16Bytes(bytes));

                    offlines.add(item);
                }
            }
        }
    }

    /**
     * Rejects a negative length, or one needing more than remaining / unitSize whole units, with
     * BufferUnderflowException before any array is allocated. The division rounds down: with 7
     * bytes remaining and unitSize 1, a length of 8 throws.
     */
    private static int checkLength(ByteBuffer buffer, int length, int unitSize) {
        if (length < 0 || length > buffer.remaining() / unitSize) {
            throw new BufferUnderflowException();
        }
        return length;
    }

    @Override
    public String toString() {
        return "GetOfflineExternalInvitionInPacket [ret=" + result + ", endFlag=" + getEndFlag() + ", tnum=" + tnum + ", num=" + num + ", mOfflines="
                + offlines + "]";
    }
}
