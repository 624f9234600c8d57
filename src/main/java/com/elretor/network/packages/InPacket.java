package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * Base of the older copy's in-packets: the header fields and the plain body.
 */
public abstract class InPacket {

    protected int dataLen;
    protected int command;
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

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getDataLen() {
        return dataLen;
    }

    /** The header sequence: a reply carries its request's sequence. */
    public int get_header_seq() {
        return header_seq;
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
