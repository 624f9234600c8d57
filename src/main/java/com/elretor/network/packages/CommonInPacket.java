package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * Older copy's IM in-packet: the 29-byte header and the XTEA body are read by the newer
 * network.packet.CommonInPacket (same bytes); this class keeps the older names (body, transId,
 * errCode, endFlag, get_header_seq).
 */
public class CommonInPacket extends InPacket {

    private int nErrCode = 0;
    private int nTransId = 0;
    private int nEndFlag = 0;
    protected int ret;
    protected int sessionId;
    protected int cid;
    protected int uid;

    public CommonInPacket() {
    }

    public CommonInPacket(ByteBuffer aData, int aBodyLen) {
        readFrom(aData, aBodyLen);
    }

    private int headerStart = -1;

    /** Reads the header and the decrypted body of one frame starting at the buffer's position. */
    private void readFrom(ByteBuffer aData, int aBodyLen) {
        takeHeader(new com.elretor.network.packet.CommonInPacket(aData, aBodyLen), aBodyLen);
    }

    /**
     * Takes header and body from the newer packet that parsed the same frame (the older classes
     * below whose body the newer copy already reads).
     */
    protected void takeHeader(com.elretor.network.packet.CommonInPacket p, int aBodyLen) {
        this.dataLen = aBodyLen;
        this.command = p.getCommand();
        this.header_seq = p.getLength();
        this.ret = p.getHeaderRet();
        this.sessionId = p.getSessionId();
        this.body = p.getBodyBuffer();
        if (this.body == null) {
            this.body = ByteBuffer.allocate(0);
        }
    }

    /** Marks the frame start; DecodeData then reads header and body from there. */
    @Override
    protected void parseHeader(ByteBuffer buf) {
        headerStart = buf.position();
    }

    public void DecodeData(ByteBuffer aData, int aBodyLen) {
        if (headerStart >= 0) {
            aData.position(headerStart);
        }
        readFrom(aData, aBodyLen);
    }

    @Override
    public int getErrCode() {
        return nErrCode;
    }

    public void setErrCode(int nErrCode) {
        this.nErrCode = nErrCode;
    }

    @Override
    public int getTransId() {
        return nTransId;
    }

    public void setTransId(int nVal) {
        this.nTransId = nVal;
    }

    public boolean hasTransId() {
        return nTransId != 0;
    }

    @Override
    public int getEndFlag() {
        return nEndFlag;
    }

    public void setEndFlag(int nEndFlag) {
        this.nEndFlag = nEndFlag;
    }
}
