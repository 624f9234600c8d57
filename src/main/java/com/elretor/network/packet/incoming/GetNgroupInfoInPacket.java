package com.elretor.network.packet.incoming;

import com.elretor.network.packet.ext.GetNgroupStatusInPacket;

import java.nio.ByteBuffer;

/** 9030 as the unpacker builds it: offline messages of a session. */
public class GetNgroupInfoInPacket extends GetNgroupStatusInPacket {

    public GetNgroupInfoInPacket(ByteBuffer buf, int length) {
        super(buf, length);
    }
}
