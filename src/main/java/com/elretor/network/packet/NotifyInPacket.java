package com.elretor.network.packet;

import java.nio.ByteBuffer;

/** 5027: reply to the request for offline messages of a contact: transaction id and result. */
public class NotifyInPacket extends CommonInPacket {

    public NotifyInPacket(ByteBuffer buf, int length) {
        super(buf, length);
        if (bodyBuffer != null && bodyBuffer.remaining() >= 8) {
            setTransid(bodyBuffer.getInt());
            setStatus(bodyBuffer.getInt());
        }
    }
}
