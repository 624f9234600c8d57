package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class CountRequestPacket
extends CommonOutPacket {
    private int count;

    public CountRequestPacket(ByteBuffer bodyBuffer, short command_type, int fromId, int toId) {
        super(bodyBuffer, command_type, fromId, toId);
    }

    /**
     * Writes offset then count, 8 bytes in all, with the position left at the end.
     */
    public static ByteBuffer encodeRequest(int offset, int count) {
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.putInt(offset);
        buf.putInt(count);
        return buf;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
