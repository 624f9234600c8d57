package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.CountInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20410 as the unpacker builds it; PacketHandler reads it as CountInPacket.
 */
public class Cmd20410InPacket extends CountInPacket {

    public Cmd20410InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
