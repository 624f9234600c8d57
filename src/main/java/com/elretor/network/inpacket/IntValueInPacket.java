/*
 * Reads a body that is a single int and keeps it in a private field; no transaction id or status
 * comes before it.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class IntValueInPacket extends CommonInPacket{

    private int value;

    public IntValueInPacket(ByteBuffer in, int len) {
        super(in, len);
        value = bodyBuffer.getInt();
    }

}
