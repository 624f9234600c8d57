/*
 * Decodes a notice that a member left a group. The constructor reads four ints (group id, cid,
 * uid, msgid) from bodyBuffer in that order, then logs the parsed packet through toString.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class ExitQgroupNoticeUsersInPacket extends CommonInPacket {
    private int qgroupId;
    private int cid;
    private int uid;
    private int msgid;

    public ExitQgroupNoticeUsersInPacket(ByteBuffer backingBuffer, int length) {
        super(backingBuffer, length);
        // Field order must match the wire order: each getInt advances the buffer by four bytes, so
        // 16 body bytes are consumed.
        qgroupId = bodyBuffer.getInt();
        cid = bodyBuffer.getInt();
        uid = bodyBuffer.getInt();
        msgid = bodyBuffer.getInt();
        AppLog.logDebug("", toString());
    }

    @Override
    public String toString() {
        return "ExitQgroupNoticeUsersInPacket [qgroup_id=" + qgroupId + ", cid=" + cid + ", uid=" + uid + ", msgid=" + msgid + "]";
    }
}
