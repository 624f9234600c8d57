/*
 * Parses a group rename notice: a group id followed by a length-prefixed UTF-16 name, then logs
 * the result at debug level. The underscore-named getters return the same values as the camel-case
 * ones.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 通知所有Q群成员Q群名被修改
 */
public class ModifyQgroupNameNoticeInPacket extends CommonInPacket {
	private int qgroupId;
	private String qgroupName;

	public ModifyQgroupNameNoticeInPacket(ByteBuffer data, int len) {
		super(data, len);
		qgroupId = bodyBuffer.getInt();
		int length = bodyBuffer.getInt();
		// Negative or oversized lengths throw BufferUnderflowException before the array is
		// allocated.
		if (length < 0 || length > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] strbytes = new byte[length];
		bodyBuffer.get(strbytes);
		qgroupName = StringCodec.decodeUtf16Bytes(strbytes);
		// Logged after both fields are set, so the output shows the parsed values.
		AppLog.logDebug("", this.toString());
	}

	@Override
	public String toString() {
		return "ModifyQgroupNameNoticeInPacket [qgroup_id=" + qgroupId
				+ ", qgroup_name=" + qgroupName + "]";
	}

	// ---------------------- Get/set methods ----------------------
	public int getQgroupId() {
		return qgroupId;
	}

	public String getQgroupName() {
		return qgroupName;
	}

	public int getQgroup_id() {
		return getQgroupId();
	}

	public String getQgroup_name() {
		return getQgroupName();
	}
}
