package com.elretor.network.packet;

import java.nio.ByteBuffer;

/** 5027 as the unpacker builds it. */
public class GroupAckInPacket extends NotifyInPacket {

    public GroupAckInPacket(ByteBuffer buf, int length) {
        super(buf, length);
    }
}
