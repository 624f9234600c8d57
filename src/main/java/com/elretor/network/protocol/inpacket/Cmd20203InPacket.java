package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.CodeFlagInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20203 as the unpacker builds it; PacketHandler reads it as CodeFlagInPacket.
 */
public class Cmd20203InPacket extends CodeFlagInPacket {

    public Cmd20203InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
