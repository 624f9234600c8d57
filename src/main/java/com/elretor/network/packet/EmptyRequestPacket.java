/*
 * Outgoing packet with no body fields of its own; it hands everything to CommonOutPacket.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class EmptyRequestPacket
extends CommonOutPacket {
    public EmptyRequestPacket(ByteBuffer bodyBuffer, short command_type, int cid, int uid) {
        super(bodyBuffer, command_type, cid, uid);
    }
}
