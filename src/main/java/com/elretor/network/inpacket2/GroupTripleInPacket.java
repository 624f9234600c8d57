/*
 * Decodes a reply body of three 4-byte ints in this order: transaction id, a value, then status;
 * getResult hands back that status.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class GroupTripleInPacket extends CommonInPacket{

	private int value;

	public void setValue(int value) {
		this.value = value;
	}
	
	public GroupTripleInPacket(ByteBuffer bb, int len) {
		super(bb, len);
		// The value sits between the transaction id and the status, so this read must stay second.
		setTransid(bodyBuffer.getInt());
		setValue(bodyBuffer.getInt());
		setStatus(bodyBuffer.getInt());
	}

    /** The result code of the reply (its status). */
    public int getResult() {
        return getStatus();
    }
}
