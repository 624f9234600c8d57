package com.elretor.network.packet.incoming;

import com.elretor.network.packet.ext.GetNgroupContentInPacket;

import java.nio.ByteBuffer;

/** 9000 as the unpacker builds it: the session notice. */
public class GetNgroupSyncInPacket extends GetNgroupContentInPacket {

    public GetNgroupSyncInPacket(ByteBuffer buf, int length) {
        super(buf, length);
    }
}
