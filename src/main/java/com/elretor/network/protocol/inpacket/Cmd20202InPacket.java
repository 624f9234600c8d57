package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.DiffGetSessionUserListInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20202 as the unpacker builds it; PacketHandler reads it as DiffGetSessionUserListInPacket.
 */
public class Cmd20202InPacket extends DiffGetSessionUserListInPacket {

    public Cmd20202InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
