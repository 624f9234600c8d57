/*
 * Parses an acknowledgment that holds only a transaction id and a status int, both stored through
 * the base setters.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class SimpleAckInPacket
        extends CommonInPacket
{
    public SimpleAckInPacket(ByteBuffer in,int len){
        super(in,len);
        setTransid(bodyBuffer.getInt());
        setStatus(bodyBuffer.getInt());
    }
}
