package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * Base of the older copy's out-packets: header bytes (MakeHeader) plus body bytes, with the
 * send bookkeeping (transaction id, deadline, resends).
 */
public abstract class OutPacket {

    private static int globalSeq = 1;
    private static int globalHttpproxySeq = 1;

    protected int dataLen;
    protected int command;
    protected int header_seq;
    protected ByteBuffer header;
    protected ByteBuffer body;

    protected int transId = 0;
    protected long timeout = 0;
    protected int resendCountDown = 0;
    protected boolean timeOutCheckFlag = true;
    /** The group the request is about (kept for its reply handler). */
    protected int groupId = 0;

    public OutPacket() {
    }

    /** headerLen is the size of this packet kind's header; dataLen = body length + headerLen. */
    public OutPacket(ByteBuffer aData, int aCommand, short headerLen) {
        this.body = aData;
        this.command = aCommand;
        this.dataLen = (aData == null ? 0 : aData.limit()) + headerLen;
    }

    public abstract void MakeHeader();

    protected static synchronized int getGlobalUniqueSeq() {
        globalSeq = ++globalSeq & 0x7FFFFFFF;
        if (globalSeq == 0) {
            globalSeq = 1;
        }
        return globalSeq;
    }

    protected static synchronized int getGlobalUniqueHttpproxySeq() {
        globalHttpproxySeq = ++globalHttpproxySeq & 0x7FFFFFFF;
        if (globalHttpproxySeq == 0) {
            globalHttpproxySeq = 1;
        }
        return globalHttpproxySeq;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int get_header_seq() {
        return header_seq;
    }

    public byte[] getHeader() {
        return header.array();
    }

    public byte[] getBody() {
        return body.array();
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getTransId() {
        return transId;
    }

    public void setTransId(int transId) {
        this.transId = transId;
    }

    /** The deadline (ms since epoch). */
    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getResendCountDown() {
        return resendCountDown;
    }

    public void setResendCountDown(int count) {
        this.resendCountDown = count;
    }

    public boolean getTimeOutCheckFlag() {
        return timeOutCheckFlag;
    }

    public void setTimeOutCheckFlag(boolean flag) {
        this.timeOutCheckFlag = flag;
    }
}
