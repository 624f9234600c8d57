package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.GetSessionListInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20231 as the unpacker builds it; PacketHandler reads it as GetSessionListInPacket.
 */
public class Cmd20231InPacket extends GetSessionListInPacket {

    public Cmd20231InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
