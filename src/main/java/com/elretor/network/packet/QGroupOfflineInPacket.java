package com.elretor.network.packet;

import java.nio.ByteBuffer;

/** 4012 as the unpacker builds it. */
public class QGroupOfflineInPacket extends ContactRefuseInPacket {

    public QGroupOfflineInPacket(ByteBuffer buf, int length) {
        super(buf, length);
    }
}
