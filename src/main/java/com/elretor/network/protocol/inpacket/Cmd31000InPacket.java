package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.VoiceChatSliceInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 31000 as the unpacker builds it; PacketHandler reads it as VoiceChatSliceInPacket.
 */
public class Cmd31000InPacket extends VoiceChatSliceInPacket {

    public Cmd31000InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
