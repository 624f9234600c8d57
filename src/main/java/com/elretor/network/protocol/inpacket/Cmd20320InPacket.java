package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.ValueInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20320 as the unpacker builds it; PacketHandler reads it as ValueInPacket.
 */
public class Cmd20320InPacket extends ValueInPacket {

    public Cmd20320InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
