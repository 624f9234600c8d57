package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.GroupPairInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20601 as the unpacker builds it; PacketHandler reads it as GroupPairInPacket.
 */
public class Cmd20601InPacket extends GroupPairInPacket {

    public Cmd20601InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
