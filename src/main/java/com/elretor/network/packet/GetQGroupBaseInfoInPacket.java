/*
 * Decodes a reply carrying a group's base profile into a CorpMaskItem. The constructor reads a
 * short result and the group id, and always creates the item with its flag set to that id. Only a
 * zero result reads the field mask and hands it, with the buffer, to CorpMaskItem.readField. A
 * nonzero result is copied into the status and leaves count at 0.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class GetQGroupBaseInfoInPacket extends CommonInPacket {
    private short result = -1;
    private int qgroupId = -1;
    private int count;
    private CorpMaskItem payload;
    public GetQGroupBaseInfoInPacket(ByteBuffer backingBuffer, int length) {
        super(backingBuffer, length);

        result = this.bodyBuffer.getShort();
        qgroupId = this.bodyBuffer.getInt();

        payload = new CorpMaskItem();
        payload.setFlag(qgroupId);
        if (result != 0) {
            super.setStatus(result);
        } else {
            count = this.bodyBuffer.getInt();
            payload.readField(count, this.bodyBuffer);
        }
    }

    public short getRet() {
        return result;
    }

    public int getQgroupId() {
        return qgroupId;
    }

    public int getCount() {
        return count;
    }

    public CorpMaskItem getPayload() {
        return payload;
    }

    /**
     * Returns the same value as getRet.
     */
    public short getResult() {
        return result;
    }

    /** The corp profile read from the reply. */
    public CorpMaskItem getCorpInfo() {
        return payload;
    }

    /** The field mask of the corp profile. */
    public int getMask() {
        return count;
    }

    public int getPackId() {
        return getCommand();
    }
}
