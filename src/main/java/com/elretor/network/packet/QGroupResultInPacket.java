/*
 * Reads transaction id, result, group id, cid and uid in that order, copying the result into the
 * inherited status.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupResultInPacket extends CommonInPacket {
	/**
	 * These fields are public, so callers can read cid and result directly even though only group
	 * id and uid have getters.
	 */
	public int result;
	public int qgroup_id;
	public int cid;
	public int uid;

	public int getQgroupId() {
		return qgroup_id;
	}

	public int getUid() {
		return uid;
	}

	public QGroupResultInPacket(ByteBuffer buf, int Length) {
		super(buf, Length);
		setTransid(bodyBuffer.getInt());
		result = bodyBuffer.getInt();
		setStatus(result);
		qgroup_id = bodyBuffer.getInt();
		cid = bodyBuffer.getInt();
		uid = bodyBuffer.getInt();
	}

	@Override
	public String toString() {
		return "transid: " + getTransid() + " ret: " + result + " qgroup_id: "
				+ qgroup_id + " cid: " + cid + " uid: " + uid;
	}
}
