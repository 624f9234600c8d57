package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class CountRequestPacket
extends CommonOutPacket {
    private int count;

    public CountRequestPacket(ByteBuffer bodyBuffer, short command_type, int cid, int uid) {
        super(bodyBuffer, command_type, cid, uid);
    }

    /**
     * Writes transId then groupId, 8 bytes in all, with the position left at the end.
     */
    public static ByteBuffer encodeRequest(int transId, int groupId) {
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.putInt(transId);
        buf.putInt(groupId);
        return buf;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
