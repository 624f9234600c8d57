package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.GroupCodeInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20602 as the unpacker builds it; PacketHandler reads it as GroupCodeInPacket.
 */
public class Cmd20602InPacket extends GroupCodeInPacket {

    public Cmd20602InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
