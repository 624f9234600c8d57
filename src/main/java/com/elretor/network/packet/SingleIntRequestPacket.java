package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class SingleIntRequestPacket
extends CommonOutPacket {
    public SingleIntRequestPacket(ByteBuffer bodyBuffer, short command_type, int fromId, int toId) {
        super(bodyBuffer, command_type, fromId, toId);
    }

    /**
     * Exactly 4 bytes. The position is left at the end, not flipped.
     */
    public static ByteBuffer encodeRequest(int uin) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(uin);
        return buf;
    }
}
