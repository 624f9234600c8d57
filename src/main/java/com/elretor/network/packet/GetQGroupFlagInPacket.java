/*
 * Decodes a group flag reply: a result int and, only when it is zero, four more ints (cid, uid,
 * msgid, seq). These package-private fields stay 0 on a nonzero result.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class GetQGroupFlagInPacket extends CommonInPacket {
    int result;
    int cid;
    int uid;
    int msgid;
    int seq;

    public GetQGroupFlagInPacket(ByteBuffer backingBuffer, int length) {
        super(backingBuffer, length);
        result = bodyBuffer.getInt();
        if (result == 0) {
            cid = bodyBuffer.getInt();
            uid = bodyBuffer.getInt();
            msgid = bodyBuffer.getInt();
            seq = bodyBuffer.getInt();
        }
    }
}
