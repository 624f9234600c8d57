/*
 * Parses three 4-byte ints in order, transaction id, result code and qgroup id, exposes the last
 * two and logs the packet at debug level.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;
import java.nio.ByteBuffer;

public class ExitQgroupInPacket
extends CommonInPacket {
    private int ret;
    private int qgroupId;

    public ExitQgroupInPacket(ByteBuffer bodyBuffer, int command) {
        super(bodyBuffer, command);
        // Needs at least 12 body bytes; a shorter body throws BufferUnderflowException from the
        // constructor.
        this.setTransid(this.bodyBuffer.getInt());
        this.ret = this.bodyBuffer.getInt();
        this.qgroupId = this.bodyBuffer.getInt();
        AppLog.logDebug("", this.toString());
    }

    @Override
    public String toString() {
        return "ExitQgroupInPacket [transid=" + this.getTransid() + ", ret=" + this.ret + ", qgroup_id=" + this.qgroupId + "]";
    }

    public int getRet() {
        return this.ret;
    }

    public int getQgroupId() {
        return this.qgroupId;
    }
}
