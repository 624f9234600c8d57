package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.ChatMsgNoticeInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20311 as the unpacker builds it; PacketHandler reads it as ChatMsgNoticeInPacket.
 */
public class Cmd20311InPacket extends ChatMsgNoticeInPacket {

    public Cmd20311InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
