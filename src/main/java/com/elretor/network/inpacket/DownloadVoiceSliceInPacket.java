/*
 * Decodes a reply carrying one slice of a voice file. After the transaction id and result, a
 * result of 0 brings the total size, the start and end offsets and a length-prefixed data block.
 * The block's last two bytes are dropped and the rest is stored through inflate. A result of 7
 * brings the three offsets with no data, and any other result ends after the result. A data length
 * below 2 or beyond the remaining bytes sets both status and result to 5006 and leaves data null.
 */
package com.elretor.network.inpacket;

import com.elretor.util.AppLog;
import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class DownloadVoiceSliceInPacket extends CommonInPacket
{
    private byte[] data;
    private int end;
    private int ret;
    private int start;
    private int totalSize;

    public DownloadVoiceSliceInPacket(ByteBuffer packet, int length)
    {
        super(packet, length);
        setTransid(this.buffer.getInt());
        setRet(this.buffer.getInt());
        AppLog.logError("DownloadVoiceSliceInPacket", "download voice slice ret:" + getRet());
        // Feeds only the log line and stays 0 when data is null.
        int dataLength = 0;
        if (getRet() == 0)
        {
            setTotalSize(this.buffer.getInt());
            setStart(this.buffer.getInt());
            setEnd(this.buffer.getInt());
            int rawLength = this.buffer.getInt();
            if ((rawLength < 2) || (rawLength > this.buffer.remaining()))
            {
                setStatus(5006);
                setRet(5006);
                return;
            }
            // Example: a 10-byte block yields an 8-byte slice; the lower bound of 2 keeps the
            // slice length from going negative.
            byte[] rawSlice = new byte[rawLength];
            this.buffer.get(rawSlice);
            // the last two bytes of the slice are not part of the voice data
            byte[] slice = new byte[rawSlice.length - 2];
            System.arraycopy(rawSlice, 0, slice, 0, slice.length);
            inflate(slice);
            if (this.data != null)
                dataLength = this.data.length;
            AppLog.logError("DownloadVoiceSliceInPacket", "31001[transId:" + getTransid() + ", ret:" + this.ret + ", totalSize:" + this.totalSize + ", start:" + this.start + ", end:" + this.end + ", dataLength:" + dataLength + "]");
            return;
        }
        if (getRet() == 7)
        {
            setTotalSize(this.buffer.getInt());
            setStart(this.buffer.getInt());
            setEnd(this.buffer.getInt());
        }
    }

    public int getEnd()
    {
        return this.end;
    }

    public byte[] getData()
    {
        return this.data;
    }

    public int getRet()
    {
        return this.ret;
    }

    public int getStart()
    {
        return this.start;
    }

    public int getTotalSize()
    {
        return this.totalSize;
    }

    /**
     * Stores the array as given, with no copy or decompression.
     */
    public void inflate(byte[] data)
    {
        this.data = data;
    }

    public void setEnd(int end)
    {
        this.end = end;
    }

    public void setRet(int ret)
    {
        this.ret = ret;
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public void setTotalSize(int totalSize)
    {
        this.totalSize = totalSize;
    }
}
