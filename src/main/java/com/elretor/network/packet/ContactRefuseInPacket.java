package com.elretor.network.packet;

import java.nio.ByteBuffer;

/**
 * 4012: reply to refusing an external-contact invitation: int result, then the inviter's cid and
 * uid when the result is 0.
 */
public class ContactRefuseInPacket extends CommonInPacket {

    private int result;
    private int fromCid;
    private int fromUid;

    public ContactRefuseInPacket(ByteBuffer buf, int length) {
        super(buf, length);
        result = bodyBuffer.getInt();
        if (result == 0) {
            fromCid = bodyBuffer.getInt();
            fromUid = bodyBuffer.getInt();
        }
    }

    public int getResult() {
        return result;
    }

    public int getFromCid() {
        return fromCid;
    }

    public int getFromUid() {
        return fromUid;
    }
}
