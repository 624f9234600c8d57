/*
 * Parses a short response of three ints in order, a transaction id, a result code and a group-list
 * counter, and logs the result.
 */
package com.elretor.network.packages;

import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

/**
 * The counter is only stored and exposed through getUserQgroupListUC; nothing in this class
 * interprets it.
 */
public class GetUserQGroupListUCInPacket extends CommonInPacket {
	private int ret;
	private int userQgroupListUC;

	public GetUserQGroupListUCInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);

		// 解包
		setTransId(body.getInt());
		ret = body.getInt();
		userQgroupListUC = body.getInt();
		LogFactory.d("", toString());
	}

	public String toString() {
		return "GetUserQGroupListUCInPacket [transid=" + getTransId() + ", ret=" + ret + ", userQgroupListUC="
				+ userQgroupListUC + "]";
	}

	public int getRet() {
		return ret;
	}

	public int getUserQgroupListUC() {
		return userQgroupListUC;
	}
}
