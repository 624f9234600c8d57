/*
 * Parses a transaction id, result, group id and a length-prefixed UTF-16 group name; the getters
 * and toString expose them.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 查询Q群名返回
 * 
 */
public class QGroupInfoInPacket2 extends CommonInPacket {
	private int result;
	private int groupId;
	private int nameLength;
	private String qgroupName;

	public int getRet() {
		return result;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getQgroupName() {
		return qgroupName;
	}

	// ---------------------- Public methods ----------------------
	public QGroupInfoInPacket2(ByteBuffer data, int len) {
		super(data, len);

		
		setTransid(bodyBuffer.getInt());
		result = bodyBuffer.getInt();
		groupId = bodyBuffer.getInt();
		nameLength = bodyBuffer.getInt();
		// Negative or oversized lengths throw BufferUnderflowException before the array is
		// allocated.
		if (nameLength < 0 || nameLength > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] strbytes = new byte[nameLength];
		bodyBuffer.get(strbytes);
		qgroupName = StringCodec.decodeUtf16Bytes(strbytes);
	}

	@Override
	public String toString() {
		return "transid: " +getTransid()+  " ret:" +result+" group_id:" +groupId +" length:" +nameLength
		+ " qgroup_name:" +qgroupName;
	}
}
