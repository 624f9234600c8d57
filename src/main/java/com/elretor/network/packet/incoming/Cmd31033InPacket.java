package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.AlterContactRemarkNameInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 31033 as the unpacker builds it; PacketHandler reads it as AlterContactRemarkNameInPacket.
 */
public class Cmd31033InPacket extends AlterContactRemarkNameInPacket {

    public Cmd31033InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
