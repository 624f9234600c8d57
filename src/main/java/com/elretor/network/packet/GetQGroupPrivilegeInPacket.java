/*
 * Decodes a group privilege reply: a short result and, only when it is zero, the cid, uid and role
 * ints. These fields stay 0 otherwise and have no accessors.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class GetQGroupPrivilegeInPacket extends CommonInPacket {

    private short result;
    private int cid;
    private int uid;
    private int role;

    public GetQGroupPrivilegeInPacket(ByteBuffer backingBuffer, int length) {
        super(backingBuffer, length);

        result = bodyBuffer.getShort();

        if (result == 0) {
            cid=bodyBuffer.getInt();
            uid=bodyBuffer.getInt();
            role=bodyBuffer.getInt();
        }
    }

}
