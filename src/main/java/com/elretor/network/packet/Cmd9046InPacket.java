package com.elretor.network.packet;

import com.elretor.network.packet.QgroupContentPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 9046 as the unpacker builds it; PacketHandler reads it as QgroupContentPacket.
 */
public class Cmd9046InPacket extends QgroupContentPacket {

    public Cmd9046InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
