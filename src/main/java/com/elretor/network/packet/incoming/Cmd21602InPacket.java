package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.ContactAckInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 21602 as the unpacker builds it; PacketHandler reads it as ContactAckInPacket.
 */
public class Cmd21602InPacket extends ContactAckInPacket {

    public Cmd21602InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
