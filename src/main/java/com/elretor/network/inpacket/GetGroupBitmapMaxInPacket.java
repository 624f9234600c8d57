/*
 * Decodes a reply whose entries carry only the fields chosen by a 32-bit mask, one TransferStatus
 * each, and tracks the largest progress value. The header is status, mask, end flag, session id
 * and entry count. A count below 0 or above the remaining bytes divided by 4 sets status 5006, and
 * then no entries are read. Entries go into bitmapMap keyed by progress, so a repeated progress
 * keeps the last entry. Getters expose the map, the largest progress, the session id, the count
 * and the status.
 */
package com.elretor.network.inpacket;

import com.elretor.common.TransferStatus;
import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class GetGroupBitmapMaxInPacket extends CommonInPacket
{
    private int bitmask;
    private Map bitmapMap = new HashMap();
    private int[] ids;
    /**
     * Starts at 0, so it stays 0 when every progress read is 0 or negative, or when the mask lacks
     * bit 4.
     */
    private int maxId;
    private int sessionId;
    private int total;
    private int[] values;

    public GetGroupBitmapMaxInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        setStatus(this.buffer.getInt());
        this.bitmask = this.buffer.getInt();
        setEndFlag(this.buffer.getInt());
        this.sessionId = this.buffer.getInt();
        this.total = this.buffer.getInt();
        if ((this.total < 0) || (this.total > this.buffer.remaining() / 4))
        {
            setStatus(5006);
            this.total = 0;
        }
        // left-pad the binary form of the mask to 32 positions
        char[] binaryChars = Integer.toBinaryString(this.bitmask).toCharArray();
        int binaryLength = binaryChars.length;
        char[] bits = new char[32];
        // Padding puts mask bit 4 at index 27 and bit 0 at index 31; mask 17, binary 10001,
        // selects progress then index, 8 bytes per entry.
        System.arraycopy(binaryChars, 0, bits, 32 - binaryLength, binaryLength);
        this.ids = new int[this.total];
        this.values = new int[this.total];
        for (int index = 0; index < this.total; index++)
        {
            TransferStatus entry = new TransferStatus();
            for (int bit = 0; bit < bits.length; bit++)
            {
                if ('1' == bits[bit])
                {
                    switch (bit)
                    {
                    case 27:
                    {
                        int progress = this.buffer.getInt();
                        entry.setProgress(progress);
                        this.ids[index] = progress;
                        if (progress > this.maxId)
                            this.maxId = progress;
                        break;
                    }
                    case 31:
                    {
                        int entryIndex = this.buffer.getInt();
                        entry.setIndex(entryIndex);
                        this.values[index] = entryIndex;
                        break;
                    }
                    default:
                        break;
                    }
                }
            }
            this.bitmapMap.put(entry.getProgress(), entry);
        }
    }

    public int getMaxId()
    {
        return this.maxId;
    }

    public int getSessionId()
    {
        return this.sessionId;
    }

    public Map getBitmapMap()
    {
        return this.bitmapMap;
    }

    public int getTotal()
    {
        return this.total;
    }

    /** The result code of the reply (its status). */
    public int getResult() {
        return getStatus();
    }
}
