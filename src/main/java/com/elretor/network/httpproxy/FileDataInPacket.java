/*
 * Parses a file-data reply body: a transaction id, a result code, an offset, a length-prefixed
 * block of bytes and an optional trailing int. The parent constructor first reads the 12-byte
 * header and copies the body into bodyBuffer. This constructor then reads the fields from that
 * buffer in order as big-endian ints.
 */
package com.elretor.network.httpproxy;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class FileDataInPacket extends HttpproxyInPacket {

    private int ret;
    private int extra;
    private int offset;
    private byte[] data = null;

    public FileDataInPacket(ByteBuffer in, int length) {
        super(in, length);
        extra = 0;
        setTransId(this.bodyBuffer.getInt());
        ret = this.bodyBuffer.getInt();
        offset = this.bodyBuffer.getInt();
        int data_len = this.bodyBuffer.getInt();
        if (data_len > 0) {
            // A declared length larger than the bytes left throws before anything is allocated. A
            // length of zero or below leaves data null rather than an empty array.
            if (data_len > this.bodyBuffer.remaining()) {
                throw new BufferUnderflowException();
            }
            data = new byte[data_len];
            this.bodyBuffer.get(data);
        }
        // an optional trailing int may follow the data
        if (this.bodyBuffer.remaining() >= 4) {
            extra = this.bodyBuffer.getInt();
        }
    }

    public int getRet() {
        return ret;
    }

    public byte[] getData() {
        return data;
    }
    
    public int getExtra() {
    	return extra;
    }
}
