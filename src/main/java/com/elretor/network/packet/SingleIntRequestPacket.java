/*
 * Outgoing packet whose body is one 4-byte int.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class SingleIntRequestPacket
extends CommonOutPacket {
    public SingleIntRequestPacket(ByteBuffer bodyBuffer, short command_type, int cid, int uid) {
        super(bodyBuffer, command_type, cid, uid);
    }

    public static ByteBuffer encodeRequest(int uin) {
        // Exactly 4 bytes, big-endian by default, returned unflipped.
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(uin);
        return buf;
    }
}
