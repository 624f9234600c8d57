/*
 * Decodes a download reply whose layout depends on the result code read just after the transaction
 * id. Result 0 carries the total size, the start and end of the range, and a length-prefixed chunk
 * of bytes. Result 7 carries only the size and the range, and any other code stops after the
 * result. Every field is stored through the public setters, so the getters return zeros and a null
 * data array for parts the reply did not contain.
 */
package com.elretor.network.httpproxy;

import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class FileDownloadInPacket extends HttpproxyInPacket {

    private int ret;
    private int totalSize;
    private int start;
    private int end;
    private byte[] data;

    public FileDownloadInPacket(ByteBuffer in, int length) {
        super(in, length);
        setTransId(bodyBuffer.getInt());
        setRet(bodyBuffer.getInt());
        // The result code decides how much more of the body is read. A body too short for the size
        // and range ints makes getInt throw BufferUnderflowException.
        switch(getRet()) {
            case 0: {
                setTotalSize(bodyBuffer.getInt());
                setStart(bodyBuffer.getInt());
                setEnd(bodyBuffer.getInt());
                int data_len = bodyBuffer.getInt();
                // A negative length or one larger than the bytes left throws before allocating, so
                // data is only ever built from bytes actually present.
                if (data_len < 0 || data_len > bodyBuffer.remaining()) {
                    throw new BufferUnderflowException();
                }
                byte[] data = new byte[data_len];
                bodyBuffer.get(data);
                // drop the two trailing bytes of the received data
                byte [] new_data = new byte[Math.max(data.length - 2, 0)];
                System.arraycopy(data, 0, new_data, 0, new_data.length);
                data = new_data;
                setData(data);
                AppLog.logDebug("HttpproxyFileDownloadInPacket", "31001[transId:" + getTransId()
                        + ", ret:" + ret + ", totalSize:" + totalSize
                        + ", start:" + start + ", end:" + end + ", dataLength:"
                        + (data == null? 0 : data.length) + "]");
            }
            break;
            // Result 7 reads only the three range ints and sets no data, so getData stays null.
            case 7: {
                setTotalSize(bodyBuffer.getInt());
                setStart(bodyBuffer.getInt());
                setEnd(bodyBuffer.getInt());
            }
            default:break;
        }
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
