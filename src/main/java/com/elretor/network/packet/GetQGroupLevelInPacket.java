/*
 * Decodes a group level reply into two parallel int arrays. After a short result, a zero result
 * reads the group id, a one-byte end flag, a count and the number of pairs. It then fills keys[i]
 * and values[i] from consecutive int pairs. A nonzero result leaves both arrays null.
 */
package com.elretor.network.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GetQGroupLevelInPacket extends CommonInPacket {

    private short result;
    private int qgroupId;
    private int count;
    private int size;
    private int[] keys;
    private int[] values;

    public GetQGroupLevelInPacket(ByteBuffer backingBuffer, int length) {
        super(backingBuffer, length);

        result = bodyBuffer.getShort();
        if (result == 0) {
            qgroupId = bodyBuffer.getInt();
            setEndFlag(bodyBuffer.get());
            this.count = bodyBuffer.getInt();
            // Each pair is eight bytes, so with 40 bytes remaining at most 5 pairs are accepted.
            this.size = checkLength(bodyBuffer, bodyBuffer.getInt(), 8);
            keys = new int[size];
            values = new int[size];
            for (int i = 0; i < size; i++) {
                keys[i] = bodyBuffer.getInt();
                values[i] = bodyBuffer.getInt();

            } // end for
        }
    }

    private static int checkLength(ByteBuffer buffer, int length, int unitSize) {
        if (length < 0 || length > buffer.remaining() / unitSize) {
            throw new BufferUnderflowException();
        }
        return length;
    }
}
