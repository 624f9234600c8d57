/*
 * Builds a request body with a corp id and a mask written as two ints.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupIdOutPacket extends CommonOutPacket {

    private int qgroupId;

    public QGroupIdOutPacket(ByteBuffer backingBuffer, short perFormatType, int cid, int uid) {
        super(backingBuffer, perFormatType, cid, uid);
    }

    public static ByteBuffer encode(int corpId, int mask) {
        // The capacity is 64 but only 8 bytes are written; the position ends at 8, and the rest of
        // the buffer stays zero.
        ByteBuffer body = ByteBuffer.allocate(64);
        body.putInt(corpId);
        body.putInt(mask);
        return body;
    }

    public int getQgroupId() {
        return qgroupId;
    }

}
