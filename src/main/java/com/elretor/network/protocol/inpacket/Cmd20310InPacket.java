package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.CountOnlyInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20310 as the unpacker builds it; PacketHandler reads it as CountOnlyInPacket.
 */
public class Cmd20310InPacket extends CountOnlyInPacket {

    public Cmd20310InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
