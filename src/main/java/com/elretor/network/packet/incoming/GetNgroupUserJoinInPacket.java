package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.GetNgroupChatInPacket;

import java.nio.ByteBuffer;

/** 9012 as the unpacker builds it: a session chat message. */
public class GetNgroupUserJoinInPacket extends GetNgroupChatInPacket {

    public GetNgroupUserJoinInPacket(ByteBuffer buf, int length) {
        super(buf, length);
    }
}
