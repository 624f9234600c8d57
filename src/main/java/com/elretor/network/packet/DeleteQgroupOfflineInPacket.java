/*
 * Parses a reply body of two 4-byte ints, a transaction id then a result code, and logs them at
 * debug level.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;
import java.nio.ByteBuffer;

public class DeleteQgroupOfflineInPacket
extends CommonInPacket {
    private int ret;

    public DeleteQgroupOfflineInPacket(ByteBuffer bodyBuffer, int command) {
        super(bodyBuffer, command);
        // A body shorter than 8 bytes makes these reads throw out of the constructor.
        this.setTransid(this.bodyBuffer.getInt());
        this.ret = this.bodyBuffer.getInt();
        AppLog.logDebug("", this.toString());
    }

    @Override
    public String toString() {
        return "DeleteQGroupOfflineInPacket [transid=" + this.getTransid() + ", ret=" + this.ret + "]";
    }
}
