/*
 * Reads three ints from the start of the decrypted body, in order: result, group id and text
 * length.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class GroupInfoInPacket extends CommonInPacket {

    private int result;
    private int groupId;
    private int textLength;

    public GroupInfoInPacket(ByteBuffer b, int packetLength) {
        super(b, packetLength);
        result = bodyBuffer.getInt();
        groupId = bodyBuffer.getInt();
        textLength = bodyBuffer.getInt();
    }
}
