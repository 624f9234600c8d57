/*
 * Incoming packet that reads nothing beyond what CommonInPacket does.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class EmptyResponsePacket
extends CommonInPacket {
    public EmptyResponsePacket(ByteBuffer bodyBuffer, int command) {
        super(bodyBuffer, command);
    }
}
