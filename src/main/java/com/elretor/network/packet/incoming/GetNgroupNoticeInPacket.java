package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.GetNgroupUsersStatusInPacket;

import java.nio.ByteBuffer;

/** 9011 as the unpacker builds it: status of the session members. */
public class GetNgroupNoticeInPacket extends GetNgroupUsersStatusInPacket {

    public GetNgroupNoticeInPacket(ByteBuffer buf, int length) {
        super(buf, length);
    }
}
