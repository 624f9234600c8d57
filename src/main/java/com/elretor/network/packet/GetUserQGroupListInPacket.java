/*
 * Decodes a list of group ids: the transaction id, a result code, a count, then that many 4-byte
 * ids. A count of 0 gives an empty array.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class GetUserQGroupListInPacket extends CommonInPacket {
	private int ret21;
	private int num;
	private int[] qgroupIds;

	public GetUserQGroupListInPacket(ByteBuffer ab, int size) {
		super(ab, size);
		setTransid(this.bodyBuffer.getInt());
		ret21 = this.bodyBuffer.getInt();
		num = this.bodyBuffer.getInt();
		// Each id is 4 bytes, so for example 10 bytes remaining allows at most 2 ids. A negative
		// or larger count throws before allocating.
		if (num < 0 || num > this.bodyBuffer.remaining() / 4) {
			throw new BufferUnderflowException();
		}
		qgroupIds = new int[num];
		for (int i = 0; i < num; i++) {
			qgroupIds[i] = this.bodyBuffer.getInt();
		}
		AppLog.logDebug("", toString());
	}

	public String toString() {
		return "GetUserQGroupListInPacket [transid=" + getTransid() + ", ret="
				+ ret21 + ", num=" + num + ", qgroup_ids="
				+ Arrays.toString(qgroupIds) + "]";
	}
}
