/*
 * Reads three ints (transaction id, result code and a count of the user's groups) with no list
 * following; the result code and the count are exposed only through toString.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class GetUserQGroupListUCInPacket extends CommonInPacket {
	private int ret22;
	private int userQgroupCount;

	public GetUserQGroupListUCInPacket(ByteBuffer ab, int size) {
		super(ab, size);
		setTransid(this.bodyBuffer.getInt());
		ret22 = this.bodyBuffer.getInt();
		userQgroupCount = this.bodyBuffer.getInt();
		AppLog.logDebug("", toString());
	}

	public String toString() {
		return "GetUserQGroupListUCInPacket [transid=" + getTransid()
				+ ", ret=" + ret22 + ", userQgroupListUC=" + userQgroupCount
				+ "]";
	}
}
