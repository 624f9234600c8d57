package com.elretor.network.packet.ext;

import com.elretor.network.packet.inpacket.SessionNoticeInPacket;

import java.nio.ByteBuffer;

/** 9000 as PacketHandler reads it: the session notice. */
public class GetNgroupContentInPacket extends SessionNoticeInPacket {

    public GetNgroupContentInPacket(ByteBuffer buf, int length) {
        super(buf, length);
    }
}
