/*
 * Base for command handlers: each keeps its command type and returns a packet, possibly null, from
 * handle.
 */
package com.elretor.engine;

import com.elretor.network.packet.CommonInPacket;

public abstract class PacketHandler {

    protected short type;

    public PacketHandler(short type) {
        this.type = type;
    }

    public abstract CommonInPacket handle(CommonInPacket packet);
}
