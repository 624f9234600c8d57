package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.SessionStatusInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20002 as the unpacker builds it; PacketHandler reads it as SessionStatusInPacket.
 */
public class Cmd20002InPacket extends SessionStatusInPacket {

    public Cmd20002InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
