package com.elretor.network.packet.incoming;

import com.elretor.network.packet.ext.GetNgroupNoticeInPacket;

import java.nio.ByteBuffer;

/** 9013 as the unpacker builds it: new messages in a session. */
public class GetNgroupListInPacket extends GetNgroupNoticeInPacket {

    public GetNgroupListInPacket(ByteBuffer buf, int length) {
        super(buf, length);
    }
}
