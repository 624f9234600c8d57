package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.GetSessionNameInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20411 as the unpacker builds it; PacketHandler reads it as GetSessionNameInPacket.
 */
public class Cmd20411InPacket extends GetSessionNameInPacket {

    public Cmd20411InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
