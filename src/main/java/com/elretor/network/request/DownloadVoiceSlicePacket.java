/*
 * Builds the body of a voice slice download request: four ints, two length-prefixed strings from
 * the codec, then the start and end of the range. The request is logged before encoding, and the
 * buffer is allocated to the exact sum of all fields.
 */
package com.elretor.network.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class DownloadVoiceSlicePacket extends CommonOutPacket
{
    public static ByteBuffer build(int transId, int cid, int uid, int gid, String businessType, String fileId, int start, int end)
    {
        AppLog.logError("DownloadVoiceSliceOutPacket", "31001 [transId:" + transId + ", cid:" + cid + ", uid:" + uid + ", gid:" + gid + ", bussinessType:" + businessType + ", fileId:" + fileId + ", start:" + start + ", end:" + end + "]");
        byte[] businessTypeBytes = StringCodec.toNullTerminatedUtf8Bytes(businessType);
        byte[] fileIdBytes = StringCodec.toNullTerminatedUtf8Bytes(fileId);

        // Eight ints make 32 fixed bytes, so codec arrays of 5 and 10 bytes give a buffer of
        // exactly 47.
        ByteBuffer buffer = ByteBuffer.allocate(4 + 4 + 4 + 4 + 4 + businessTypeBytes.length + 4 + fileIdBytes.length + 4 + 4);
        buffer.putInt(transId);
        buffer.putInt(cid);
        buffer.putInt(uid);
        buffer.putInt(gid);

        // Each prefix is the length of the array the codec returned, so it counts any terminator
        // byte that array holds.
        buffer.putInt(businessTypeBytes.length);
        buffer.put(businessTypeBytes);

        buffer.putInt(fileIdBytes.length);
        buffer.put(fileIdBytes);

        buffer.putInt(start);
        buffer.putInt(end);
        return buffer;
    }

    public DownloadVoiceSlicePacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }

}
