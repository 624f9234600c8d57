package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.SimpleAckInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 31101 as the unpacker builds it; PacketHandler reads it as SimpleAckInPacket.
 */
public class Cmd31101InPacket extends SimpleAckInPacket {

    public Cmd31101InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
