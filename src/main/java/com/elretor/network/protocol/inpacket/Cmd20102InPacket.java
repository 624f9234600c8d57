package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.DiffGetQGroupUserListInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20102 as the unpacker builds it; PacketHandler reads it as DiffGetQGroupUserListInPacket.
 */
public class Cmd20102InPacket extends DiffGetQGroupUserListInPacket {

    public Cmd20102InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
