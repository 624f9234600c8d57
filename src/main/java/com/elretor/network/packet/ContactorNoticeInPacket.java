/*
 * Parses a notice body of five consecutive ints (result, contactor cid and uid, group id and flag)
 * after the base constructor has set bodyBuffer.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class ContactorNoticeInPacket extends CommonInPacket {

	int result;
	int contactorCid;
	int contactorUid;
	int groupId;
	int flag;

	// ---------------------- Public methods ----------------------
	public ContactorNoticeInPacket(ByteBuffer data, int len) {
		super(data, len);
		// Needs 20 body bytes; a shorter body throws BufferUnderflowException partway through.
		result = bodyBuffer.getInt();
		contactorCid = bodyBuffer.getInt();
		contactorUid = bodyBuffer.getInt();
		groupId = bodyBuffer.getInt();
		flag = bodyBuffer.getInt();
	}

	@Override
	public String toString() {
		return "ret:" + result + " contactor_cid: " + contactorCid
				+ " contactor_uid: " + contactorUid + " group_id: " + groupId
				+ " flag: " + flag;
	}
}
