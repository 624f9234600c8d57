/*
 * Decodes a reply whose entries carry only the fields selected by a 32-bit mask, building one
 * TransferStatus per entry. The header is status, mask, end flag, session id and entry count. A
 * count below 0 or above the remaining bytes divided by 4 sets status 5006, and then no entries
 * are read. Entries go into bitmapMap keyed by progress, so a repeated progress keeps only the
 * last entry.
 */
package com.elretor.network.inpacket;

import com.elretor.common.TransferStatus;
import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class GetGroupBitmapInPacket extends CommonInPacket
{
    private int bitmask;
    private Map bitmapMap = new HashMap();
    private int[] ids;
    private int sessionId;
    private int total;
    private int[] values;

    public GetGroupBitmapInPacket(ByteBuffer data, int length)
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
        // Mask bit 4 lands at index 27 and bit 0 at index 31; for mask 17 (binary 10001) both
        // fields are read, 8 bytes per entry.
        System.arraycopy(binaryChars, 0, bits, 32 - binaryLength, binaryLength);
        this.ids = new int[this.total];
        this.values = new int[this.total];
        for (int index = 0; index < this.total; index++)
        {
            TransferStatus entry = new TransferStatus();
            // Fields are read in ascending index order, so progress always comes before index in
            // the buffer.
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
}
