package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.SynContactInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 31030 as the unpacker builds it; PacketHandler reads it as SynContactInPacket.
 */
public class Cmd31030InPacket extends SynContactInPacket {

    public Cmd31030InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
