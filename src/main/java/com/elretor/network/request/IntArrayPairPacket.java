/*
 * Builds a count followed by num interleaved pairs, taking one value from each array per step.
 */
package com.elretor.network.request;

import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class IntArrayPairPacket extends CommonOutPacket
{
    public static ByteBuffer build(int num, int[] firstValues, int[] secondValues)
    {
        // 4 for the count plus 8 per pair, so num 3 gives 28 bytes; both arrays need at least num
        // elements or indexing throws.
        ByteBuffer bb = ByteBuffer.allocate(4 + 8 * num);
        bb.putInt(num);
        for (int i = 0; i < num; i++)
        {
            bb.putInt(firstValues[i]);
            bb.putInt(secondValues[i]);
        }
        return bb;
    }

    public IntArrayPairPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }
}
