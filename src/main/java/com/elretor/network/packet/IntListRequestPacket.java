/*
 * Outgoing packet whose body is built by encodeList: a sender int, a count, then count ints.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class IntListRequestPacket
extends CommonOutPacket {
    public IntListRequestPacket(ByteBuffer bodyBuffer, short command_type, int cid, int uid) {
        super(bodyBuffer, command_type, cid, uid);
    }

    public static ByteBuffer encodeList(int sender, int count, int[] qgroupIds) {
        // count sets both the size and the loop: count 3 gives 8 + 3 * 4 = 20 bytes; qgroupIds
        // needs at least count entries, and any beyond that are ignored.
        ByteBuffer buf = ByteBuffer.allocate(8 + count * 4);
        buf.putInt(sender);
        buf.putInt(count);
        for (int i = 0; i < count; ++i) {
            buf.putInt(qgroupIds[i]);
        }
        return buf;
    }
}
