/*
 * Encodes a transaction id, a group id and one short into a 10-byte body. The value field is a
 * separate holder whose getter widens it to int.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

/**
 * 操作群组的数据包结构
 */
public class QGroupShortPacket extends CommonOutPacket{

	public QGroupShortPacket(ByteBuffer body, short operation, int cid,
			int uid) {
		super(body, operation, cid, uid);
	}
	
	public static ByteBuffer encodeShort(int txnId,
			int qgroupId, short value)
	{
		// 4 + 4 + 2 bytes: two ints and one short, with nothing left over.
		ByteBuffer body=ByteBuffer.allocate(4+4+2);
		body.putInt(txnId);
		body.putInt(qgroupId);
		body.putShort(value);
		return body;
	}
	

	private short value;
	public int getValue() {
		return value;
	}
	public void setValue(short value) {
		this.value = value;
	}


}
