/*
 * Decodes the reply to a group announcement update. The first int goes to setTransId, then come
 * ret, group id, a byte length and the announcement bytes, converted to a string.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

//Body格式 int trans_id; int ret; int group_id; int length; String qgroup_announcement;
public class UpdateQGroupAnnouncementInPacket extends CommonInPacket {
	private int ret;
	private int group_id;
	private int length;
	private String qgroup_announcement;
	
	public int getRet() {
		return ret;
	}
	
	public int getGroupId() {
		return group_id;
	}

	public int getLength() {
		return length;
	}
	
	public String getQGroupAnnouncement() {
		return qgroup_announcement;
	}

	public UpdateQGroupAnnouncementInPacket(ByteBuffer aData,
			int aBodyLen) {
		super(aData, aBodyLen);
		// Reads must follow the wire order in the comment above the class. Each getInt advances
		// body by 4 bytes.
		setTransId(body.getInt());
		ret = body.getInt();
		group_id = body.getInt();
		length = body.getInt();
		// A negative or oversized length throws BufferUnderflowException, so no packet is built
		// from a truncated body.
		if (length < 0 || length > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] dataBuffer = new byte[length];
		body.get(dataBuffer);
		qgroup_announcement = StringUtils.UNICODE_TO_UTF8(dataBuffer);
	}
	
	@Override
	public String toString() {
		// Includes the trans id from the parent, so a log line can be matched to its request.
		return "transid: " + getTransId() + " ret:" + ret + " group_id:" + group_id
				+ " length:" + length + " qgroup_announcement:" + qgroup_announcement;
	}
}
