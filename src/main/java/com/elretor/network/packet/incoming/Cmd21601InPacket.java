package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.GroupTripleInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 21601 as the unpacker builds it; PacketHandler reads it as GroupTripleInPacket.
 */
public class Cmd21601InPacket extends GroupTripleInPacket {

    public Cmd21601InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
