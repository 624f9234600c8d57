/*
 * Encodes one voice chat slice: ids, a business type and file id, the slice's byte range and
 * checksum, an end flag, the total size and checksum, then the slice data. Every string becomes
 * codec bytes written after a 4-byte length, and the buffer is sized to the exact sum. setFlag
 * stores its argument as the inherited sequence id.
 */
package com.elretor.network.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class VoiceChatSlicePacket extends CommonOutPacket
{
    public static ByteBuffer build(int transId, int cid, int uid, int gid, String businessType, String fileId, int rangeStart, int rangeEnd, String currCheckSum, int isEnd, int totalSize, String totalCheckSum, byte[] data)
    {
        AppLog.logError("VoiceChatSliceOutPacket", "transId:" + transId + " , cid:" + cid + " , uid:" + uid + " , gid:" + gid + " , bussinessType:" + businessType + " , fileId:" + fileId + " , rangeStart:" + rangeStart + " , rangeEnd:" + rangeEnd + " , currCheckSum:" + currCheckSum + " , isEnd:" + isEnd + " , totalSize:" + totalSize + " , totalCheckSum:" + totalCheckSum);

        // payload followed by two zero bytes
        byte[] dataBytes = new byte[data.length + 2];
        // A null data array throws NullPointerException here, after the log line has already been
        // written.
        System.arraycopy(data, 0, dataBytes, 0, data.length);
        dataBytes[data.length] = 0;
        dataBytes[(data.length + 1)] = 0;
        byte[] businessTypeBytes = StringCodec.toNullTerminatedUtf8Bytes(businessType);
        byte[] fileIdBytes = StringCodec.toNullTerminatedUtf8Bytes(fileId);
        byte[] currCheckSumBytes = StringCodec.toNullTerminatedUtf8Bytes(currCheckSum);
        byte[] totalCheckSumBytes = StringCodec.toNullTerminatedUtf8Bytes(totalCheckSum);

        // Thirteen ints make 52 fixed bytes; with arrays of 4, 8, 33 and 33 bytes and 100 data
        // bytes, dataBytes is 102 and the total is 52 + 4 + 8 + 33 + 33 + 102 = 232.
        ByteBuffer buffer = ByteBuffer.allocate(4 + 4 + 4 + 4 + 4 + businessTypeBytes.length + 4 + fileIdBytes.length + 4 + 4 + 4 + currCheckSumBytes.length + 4 + 4 + 4 + totalCheckSumBytes.length + 4 + dataBytes.length);
        buffer.putInt(transId);
        buffer.putInt(cid);
        buffer.putInt(uid);
        buffer.putInt(gid);

        buffer.putInt(businessTypeBytes.length);
        buffer.put(businessTypeBytes);

        buffer.putInt(fileIdBytes.length);
        buffer.put(fileIdBytes);

        buffer.putInt(rangeStart);
        buffer.putInt(rangeEnd);

        buffer.putInt(currCheckSumBytes.length);
        buffer.put(currCheckSumBytes);

        buffer.putInt(isEnd);
        buffer.putInt(totalSize);

        buffer.putInt(totalCheckSumBytes.length);
        buffer.put(totalCheckSumBytes);

        // The prefix counts the two trailing zero bytes, so 100 bytes of data are announced as
        // 102.
        buffer.putInt(dataBytes.length);
        buffer.put(dataBytes);

        return buffer;
    }

    public VoiceChatSlicePacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }

    public void setFlag(int num)
    {
        this.setSeqId(num);
    }

}
