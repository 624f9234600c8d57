/*
 * Parses four 4-byte ints, transaction id, result code, qgroup id and total, exposing the result
 * and qgroup id.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QgroupResultPacket
extends CommonInPacket {
    private int ret;
    private int qgroupId;
    private int total;

    public int getRet() {
        return this.ret;
    }

    public int getQgroupId() {
        return this.qgroupId;
    }

    public QgroupResultPacket(ByteBuffer bodyBuffer, int command) {
        super(bodyBuffer, command);
        this.setTransid(this.bodyBuffer.getInt());
        this.ret = this.bodyBuffer.getInt();
        this.qgroupId = this.bodyBuffer.getInt();
        // total is stored but no getter returns it.
        this.total = this.bodyBuffer.getInt();
    }
}
