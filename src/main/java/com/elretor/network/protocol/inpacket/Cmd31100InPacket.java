package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.GroupListInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 31100 as the unpacker builds it; PacketHandler reads it as GroupListInPacket.
 */
public class Cmd31100InPacket extends GroupListInPacket {

    public Cmd31100InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
