/*
 * Parses a 2-byte status and, only when it is 0, three 4-byte ints: qgroup id, owner id and
 * timestamp.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class VersionedPacket
extends CommonInPacket {
    private short status;
    private int qgroupId;
    private int ownerId;
    private int timestamp;

    public VersionedPacket(ByteBuffer bodyBuffer, int command) {
        super(bodyBuffer, command);
        // status is a short, unlike the int result codes of the other replies here; on a nonzero
        // status the three ints are not read and stay 0.
        this.status = this.bodyBuffer.getShort();
        if (this.status == 0) {
            this.qgroupId = this.bodyBuffer.getInt();
            this.ownerId = this.bodyBuffer.getInt();
            this.timestamp = this.bodyBuffer.getInt();
        }
    }
}
