/*
 * Builds a download request in two steps. First the caller gets a body from encodeDownloadRequest,
 * which returns the buffer with its position at the end. The caller then passes that body to the
 * constructor, which flips it, copies the readable bytes into bodyBuffer and builds the header.
 * buildHeader writes three ints into encodedBuffer: serviceType, command and the value of
 * nextRecvSeq. So encodedBuffer holds only those 12 header bytes.
 */
package com.elretor.network.httpproxy;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.BaseOutPacket;
import com.elretor.util.AppLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FileDownloadOutPacket extends BaseOutPacket {

    public static ByteBuffer encodeDownloadRequest(int transId, int cid, int uid, int gid,
            String bussinessType, String fileId, int start, int end) {

        AppLog.logError("HttpproxyFileDwnldOutPack", "31001 [transId:" + transId + ", cid:" + cid + ", uid:" + uid +
                ", gid:" + gid + ", bussinessType:" + bussinessType + ", fileId:" + fileId + ", start:" + start + ", end:" + end +
                "]");

        ByteBuffer buffer = null;
        byte[] bussinessTypeBytes = StringCodec.toNullTerminatedUtf8Bytes(bussinessType);
        byte[] fileIdBytes = StringCodec.toNullTerminatedUtf8Bytes(fileId);
        // 32 bytes cover the eight 4-byte ints written below. For example, with encoded strings of
        // 3 and 5 bytes the buffer is 40 bytes, and the writes fill it exactly.
        buffer = ByteBuffer.allocate(32 + bussinessTypeBytes.length + fileIdBytes.length);
        buffer.putInt(transId);
        buffer.putInt(cid);
        buffer.putInt(uid);
        buffer.putInt(gid);
        buffer.putInt(bussinessTypeBytes.length);
        buffer.put(bussinessTypeBytes);
        buffer.putInt(fileIdBytes.length);
        buffer.put(fileIdBytes);
        buffer.putInt(start);
        buffer.putInt(end);

        return buffer;
    }

    public FileDownloadOutPacket(ByteBuffer body, int bodyLen) {
        super(body, bodyLen, (short) 12);
        ((Buffer) body).flip();

        if (body.limit() != 0) {
            int limit = body.limit();
            int pos = body.position();
            int len = limit - pos;
            byte[] temp_body = new byte[len];
            body.get(temp_body);
            bodyBuffer = ByteBuffer.wrap(temp_body);
            ((Buffer) bodyBuffer).flip();
            // For a non-empty body, the first header int becomes the body size plus the 12 header
            // bytes. For example, a 40-byte body gives 52.
            serviceType = temp_body.length + 12;
        }

        buildHeader();
    }

    @Override
    public void buildHeader() {
        // Only 12 of the 32 allocated bytes are written; the flip and copy trim encodedBuffer to
        // exactly those 12.
        ByteBuffer tmp = ByteBuffer.allocate(32);
        tmp.putInt(serviceType);
        tmp.putInt(command);
        // The length field is filled from nextRecvSeq, not from the body size.
        this.length = nextRecvSeq();
        tmp.putInt(this.length);
        ((Buffer) tmp).flip();

        byte[] temp = new byte[tmp.limit()-tmp.position()];
        tmp.get(temp);
        encodedBuffer = ByteBuffer.wrap(temp);
    }

}
