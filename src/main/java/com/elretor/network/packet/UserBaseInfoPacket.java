package com.elretor.network.packet;

import java.nio.ByteBuffer;

/** 4009: reply to the basic-info request of an outside user: transaction id and result. */
public class UserBaseInfoPacket extends CommonInPacket {

    public UserBaseInfoPacket(ByteBuffer buf, int length) {
        super(buf, length);
        if (bodyBuffer != null && bodyBuffer.remaining() >= 8) {
            setTransid(bodyBuffer.getInt());
            setStatus(bodyBuffer.getInt());
        }
    }
}
