/*
 * Base for the reply packets in this package. The two-argument constructor reads a 12-byte header
 * of three ints and then copies the rest of the frame into bodyBuffer. Each subclass constructor
 * then reads its own fields from bodyBuffer and stores the transaction id it parses through
 * setTransId.
 */
package com.elretor.network.httpproxy;

import com.elretor.network.packet.BaseInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HttpproxyInPacket extends BaseInPacket {

    private int reservedA = 0;
    private int transId = 0;
    private int reservedC = 0;


    public HttpproxyInPacket(){

    }

    public HttpproxyInPacket(ByteBuffer in, int length) {
        parseHeader(in);
        readBody(in, length);
    }

    public void setTransId(int transId) {
        this.transId = transId;
    }

    /** The transaction id of the request this replies to. */
    public int getSeqId() {
        return getTransId();
    }

    public int getTransId() {
        return this.transId;
    }

    /**
     * For example, a length of 28 copies 16 body bytes. An input buffer whose limit is 0 returns
     * at once and leaves bodyBuffer unset.
     */
    public void readBody(ByteBuffer in, int length) {
        if (in.limit() == 0) {
            return;
        }
        // the given length includes the 12-byte header
        if (length < 12 || length - 12 > in.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] temp_body = new byte[length-12];
        in.get(temp_body);
        bodyBuffer = ByteBuffer.wrap(temp_body);
    }

    @Override
    protected void parseHeader(ByteBuffer in) {
        // The three ints are read in the same order the out packets' buildHeader writes them:
        // serviceType, command, length.
        serviceType = in.getInt();
        command = in.getInt();
        length = in.getInt();
    }
}
