/*
 * Parses two 4-byte ints, a result code then a message id, with no transaction id, and prints both
 * from toString.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class RetMsgIdPacket
extends CommonInPacket {
    private int ret;
    private int msgid;

    public RetMsgIdPacket(ByteBuffer bodyBuffer, int command) {
        super(bodyBuffer, command);
        this.ret = this.bodyBuffer.getInt();
        this.msgid = this.bodyBuffer.getInt();
    }

    @Override
    public String toString() {
        return "ret: " + this.ret + " msgid: " + this.msgid;
    }
}
