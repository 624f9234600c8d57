package com.elretor.network.packet.ext;

import com.elretor.network.packet.SessionNewMsgNoticeInPacket;

import java.nio.ByteBuffer;

/** 9013: new messages in a session (NGroup); the same body as the session notice 20211. */
public class GetNgroupNoticeInPacket extends SessionNewMsgNoticeInPacket {

    public GetNgroupNoticeInPacket(ByteBuffer buf, int length) {
        super(buf, length);
    }
}
