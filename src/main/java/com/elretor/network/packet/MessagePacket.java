package com.elretor.network.packet;

/**
 * A chat message read from a packet, ordered by its send time.
 */
public abstract class MessagePacket {

    /** Send time in seconds. */
    public abstract long getTime();
}
