/*
 * Builds the eight-byte body of a group acknowledgement from a cid and a uid.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupAckOutPacket extends CommonOutPacket {
    private int value;

    public QGroupAckOutPacket(ByteBuffer backingBuffer, short perFormatType, int cid, int uid) {
        super(backingBuffer, perFormatType, cid, uid);
    }

    public static ByteBuffer encode(int cid, int uid){

        // Both ints fill the buffer exactly; it is returned with position 8 and not flipped.
        ByteBuffer body = ByteBuffer.allocate(8);
        body.putInt(cid);
        body.putInt(uid);

        return body;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
