package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.GetUserNgGroupListUcInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 9109 as the unpacker builds it; PacketHandler reads it as GetUserNgGroupListUcInPacket.
 */
public class Cmd9109InPacket extends GetUserNgGroupListUcInPacket {

    public Cmd9109InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
