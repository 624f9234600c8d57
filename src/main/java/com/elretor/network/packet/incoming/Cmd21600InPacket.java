package com.elretor.network.packet.incoming;

import com.elretor.network.inpacket2.SynUserSettingsInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 21600 as the unpacker builds it; PacketHandler reads it as SynUserSettingsInPacket.
 */
public class Cmd21600InPacket extends SynUserSettingsInPacket {

    public Cmd21600InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
