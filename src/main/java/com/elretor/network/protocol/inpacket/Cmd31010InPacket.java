package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.IntValueInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 31010 as the unpacker builds it; PacketHandler reads it as IntValueInPacket.
 */
public class Cmd31010InPacket extends IntValueInPacket {

    public Cmd31010InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
