package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.MemberListInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 31102 as the unpacker builds it; PacketHandler reads it as MemberListInPacket.
 */
public class Cmd31102InPacket extends MemberListInPacket {

    public Cmd31102InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
