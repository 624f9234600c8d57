package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.AddContactInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 31031 as the unpacker builds it; PacketHandler reads it as AddContactInPacket.
 */
public class Cmd31031InPacket extends AddContactInPacket {

    public Cmd31031InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
