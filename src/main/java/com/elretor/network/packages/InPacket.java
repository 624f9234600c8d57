package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * Base of every in-packet (the older copy's classes and, through network.packet.BaseInPacket, the
 * newer ones): the header fields of network.packet.PacketBase plus the older names (dataLen,
 * header_seq, body).
 */
public abstract class InPacket extends com.elretor.network.packet.PacketBase {

    protected int dataLen;
    protected int header_seq;
    protected ByteBuffer body;

    protected void parseHeader(ByteBuffer buf) {
    }

    private boolean timeOutCheckFlag = true;

    public void setTimeOutCheckFlag(boolean flag) {
        this.timeOutCheckFlag = flag;
    }

    public boolean getTimeOutCheckFlag() {
        return timeOutCheckFlag;
    }

    public int getDataLen() {
        return dataLen;
    }

    /** The header sequence: a reply carries its request's sequence. */
    public int get_header_seq() {
        return header_seq != 0 ? header_seq : length;
    }

    public ByteBuffer getBody() {
        return body;
    }

    public int getErrCode() {
        return 0;
    }

    public int getTransId() {
        return 0;
    }

    public int getEndFlag() {
        return 1;
    }
}
