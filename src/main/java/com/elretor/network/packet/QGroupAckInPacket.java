/*
 * Decodes a group acknowledgement whose body is a single short result, which is stored as the
 * packet status.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupAckInPacket extends CommonInPacket {

    public QGroupAckInPacket(ByteBuffer backingBuffer, int length) {
        super(backingBuffer, length);
        short ret = bodyBuffer.getShort();
        setStatus(ret);
    }

}
