/*
 * Builds an upload request for one chunk of data. encodeUploadRequest writes ids, strings with
 * length prefixes, the chunk range, two checksums, the end flag, the total size and the data into
 * a buffer. It returns that buffer with its position at the end. The constructor flips it, copies
 * the readable bytes into bodyBuffer and calls buildHeader. buildHeader puts a 12-byte header of
 * serviceType, command and a value from nextRecvSeq into encodedBuffer.
 */
package com.elretor.network.httpproxy;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.BaseOutPacket;
import com.elretor.util.AppLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FileUploadOutPacket extends BaseOutPacket {

    public FileUploadOutPacket(ByteBuffer body, int bodyLen) {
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
            // For a non-empty body, the first header int carries the body size plus the 12 header
            // bytes. For example, a 100-byte body gives 112.
            serviceType = temp_body.length + 12;
        }

        buildHeader();
    }

    public static ByteBuffer encodeUploadRequest(int transId, int cid, int uid, int gid,
            String bussinessType, String logid, int start, int end, String currchecksum,
            int isend, int filesize, String checksum, byte[] data) {

        AppLog.logDebug("HttpproxyFileOutPacket","transId:" + transId + " , cid:" + cid
                +" , uid:" + uid + " , gid:" + gid + " , bussinessType:" + bussinessType
                +" , fileId:" + logid + " , rangeStart:" + start + " , rangeEnd:" + end
                +" , currCheckSum:" + currchecksum + " , isEnd:" + isend +" , totalSize:"
                + filesize +" , totalCheckSum:"+ checksum);

        ByteBuffer buffer = null;
        // the data is sent followed by two zero bytes
        byte[] data_str = new byte[data.length + 2];
        System.arraycopy(data, 0, data_str, 0, data.length);
        int m = data.length;
        data_str[m] = 0;
        data_str[m+1] = 0;

        byte[] bussinessTypeBytes = StringCodec.toNullTerminatedUtf8Bytes(bussinessType);
        byte[] fileIdBytes = StringCodec.toNullTerminatedUtf8Bytes(logid);
        byte[] currentCheckSumBytes = StringCodec.toNullTerminatedUtf8Bytes(currchecksum);
        byte[] totalCheckSumBytes = StringCodec.toNullTerminatedUtf8Bytes(checksum);
        // 52 bytes cover the thirteen 4-byte ints written below. The remainder is the four encoded
        // strings plus the padded data. For example, strings of 3, 5, 9 and 9 bytes and a 7-byte
        // padded chunk give 85 bytes, and the writes fill the buffer exactly.
        buffer = ByteBuffer.allocate(52 + bussinessTypeBytes.length + fileIdBytes.length
                + currentCheckSumBytes.length + totalCheckSumBytes.length + data_str.length);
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
        buffer.putInt(currentCheckSumBytes.length);
        buffer.put(currentCheckSumBytes);
        buffer.putInt(isend);
        buffer.putInt(filesize);
        buffer.putInt(totalCheckSumBytes.length);
        buffer.put(totalCheckSumBytes);
        // The length prefix counts the two padding bytes, so a 5-byte chunk is announced as 7.
        buffer.putInt(data_str.length);
        buffer.put(data_str);
        return buffer;
    }

    @Override
    public void buildHeader() {
        // Only the first 12 of the 32 bytes are used; the flip and copy trim the header to them.
        ByteBuffer tmp = ByteBuffer.allocate(32);
        tmp.putInt(serviceType);
        tmp.putInt(command);
        this.length = nextRecvSeq();
        tmp.putInt(this.length);
        ((Buffer) tmp).flip();

        byte[] temp = new byte[tmp.limit()-tmp.position()];
        tmp.get(temp);
        encodedBuffer = ByteBuffer.wrap(temp);
    }

}
