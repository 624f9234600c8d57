package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.GetUserNgGroupListUcNewInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 9110 as the unpacker builds it; PacketHandler reads it as GetUserNgGroupListUcNewInPacket.
 */
public class Cmd9110InPacket extends GetUserNgGroupListUcNewInPacket {

    public Cmd9110InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
