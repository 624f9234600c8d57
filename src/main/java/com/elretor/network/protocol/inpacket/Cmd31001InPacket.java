package com.elretor.network.protocol.inpacket;

import com.elretor.network.inpacket.DownloadVoiceSliceInPacket;

import java.nio.ByteBuffer;

/**
 * In-packet of command 31001 as the unpacker builds it; PacketHandler reads it as DownloadVoiceSliceInPacket.
 */
public class Cmd31001InPacket extends DownloadVoiceSliceInPacket {

    public Cmd31001InPacket(ByteBuffer data, int length) {
        super(data, length);
    }
}
