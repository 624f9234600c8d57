/*
 * Parses a reply carrying a transaction id, result code, qgroup id, member count and a
 * length-prefixed text decoded with StringCodec; getGroupId is another name for getQgroupId.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class QgroupContentPacket
extends CommonInPacket {
    private int ret;
    private int qgroupId;
    private int memberCount;
    private String content;

    public int getRet() {
        return this.ret;
    }

    public int getGroupId() {
        return getQgroupId();
    }

    public int getQgroupId() {
        return this.qgroupId;
    }

    public String getContent() {
        return this.content;
    }

    public QgroupContentPacket(ByteBuffer bodyBuffer, int command) {
        super(bodyBuffer, command);
        this.setTransid(this.bodyBuffer.getInt());
        this.ret = this.bodyBuffer.getInt();
        this.qgroupId = this.bodyBuffer.getInt();
        this.memberCount = this.bodyBuffer.getInt();
        // contentLength is a byte count, not characters.
        int contentLength = this.bodyBuffer.getInt();
        // Rejects a negative length or one larger than the bytes left, for example 40 with 20
        // remaining, by throwing BufferUnderflowException before allocating; 0 gives an empty
        // array.
        if (contentLength < 0 || contentLength > this.bodyBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] dst = new byte[contentLength];
        this.bodyBuffer.get(dst);
        this.content = StringCodec.decodeUtf16Bytes(dst);
    }
}
