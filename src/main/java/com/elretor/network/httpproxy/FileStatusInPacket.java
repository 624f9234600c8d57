/*
 * Reads a single status int from the reply body when at least four bytes remain; otherwise status
 * stays 0. Unlike the other replies, it reads no transaction id.
 */
package com.elretor.network.httpproxy;

import java.nio.ByteBuffer;

public class FileStatusInPacket extends HttpproxyInPacket {

    private int status;


    public FileStatusInPacket(ByteBuffer in, int length) {
        super(in, length);
        status = 0;

        if (this.bodyBuffer.remaining() >= 4) {
            status = this.bodyBuffer.getInt();
        }
    }

    public int getStatus() {
        return status;
    }

}
