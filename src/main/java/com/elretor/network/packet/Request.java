package com.elretor.network.packet;

import java.nio.ByteBuffer;

/** 4020: the large profile of a user; the same body as the profile reply 4010. */
public class Request extends QGroupInfoBasePacket {

    public Request(ByteBuffer buf, int length) {
        super(buf, length);
    }
}
