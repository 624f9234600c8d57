package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.GetSingleOfflineMsgInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 20391 as the unpacker builds it; PacketHandler reads it as GetSingleOfflineMsgInPacket.
 */
public class Cmd20391InPacket extends GetSingleOfflineMsgInPacket {

    public Cmd20391InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
