package com.elretor.network.packet.ext;

import com.elretor.network.packet.GetOfflineQGroupChatMsgInPacket;

import java.nio.ByteBuffer;

/** 9030: offline messages of a session (NGroup); the same body as the QGroup offline messages 8030. */
public class GetNgroupStatusInPacket extends GetOfflineQGroupChatMsgInPacket {

    public GetNgroupStatusInPacket(ByteBuffer buf, int length) {
        super(buf, length);
    }
}
