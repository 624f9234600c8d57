/*
 * Builds the body of a set-group request; the constructor also stores msgId as the packet's
 * sequence id.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class SetQGroupOutPacket extends CommonOutPacket {

    public SetQGroupOutPacket(ByteBuffer backingBuffer, short perFormatType, int cid, int uid, int msgId) {
        super(backingBuffer, perFormatType, cid, uid);
        this.setSeqId(msgId);
    }

    public static ByteBuffer encode(int host_cid, int host_uid, int qgroup_cid, int qgroup_uid){
        // The host cid and uid are written before the group's cid and uid, so 16 of the 32 bytes
        // are used and the position ends at 16.
        ByteBuffer body = ByteBuffer.allocate(32);

        body.putInt(host_cid);
        body.putInt(host_uid);
        body.putInt(qgroup_cid);
        body.putInt(qgroup_uid);

        return body;
    }
}
