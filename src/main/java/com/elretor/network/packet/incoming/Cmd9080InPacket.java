package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.GetSessionInfoInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 9080 as the unpacker builds it; PacketHandler reads it as GetSessionInfoInPacket.
 */
public class Cmd9080InPacket extends GetSessionInfoInPacket {

    public Cmd9080InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
