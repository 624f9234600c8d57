package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.DeleteContactInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 31032 as the unpacker builds it; PacketHandler reads it as DeleteContactInPacket.
 */
public class Cmd31032InPacket extends DeleteContactInPacket {

    public Cmd31032InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
