/*
 * Decodes an upload reply made of three big-endian ints: the transaction id, a result code and the
 * offset of the next chunk to send. It logs all three at debug level. A body shorter than 12 bytes
 * makes getInt throw before anything is set.
 */
package com.elretor.network.httpproxy;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class FileUploadInPacket extends HttpproxyInPacket {

    private int ret;
    private int nextStart;

    public FileUploadInPacket(ByteBuffer in, int length) {
        super(in, length);
        int transId = bodyBuffer.getInt();
        ret = bodyBuffer.getInt();
        nextStart = bodyBuffer.getInt();
        setTransId(transId);
        AppLog.logDebug("HttpproxyFileUpLoadInPacket", "result:[transId:" + getTransId() +" , ret:" + ret
                +" , nextStart:" + nextStart + "]");
    }

    public int getRet() {
        return ret;
    }

    public int getNextStart() {
        return nextStart;
    }

}
