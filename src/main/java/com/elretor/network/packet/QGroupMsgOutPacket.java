/*
 * Relies on QGroupNamePacket: setIds hands both ids to setValueAndEnd, and buildPacket delegates
 * the body layout to encodeStringPacket.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupMsgOutPacket extends QGroupNamePacket {

	public void setIds(int cid, int gid) {
		setValueAndEnd(cid, gid);
	}

	public QGroupMsgOutPacket(ByteBuffer buf, short command, int transId,
			int end) {
		super(buf, command, transId, end);
	}

	public static ByteBuffer buildPacket(int cid, int gid, String msg,
			long transid) {
		return encodeStringPacket(cid, gid, msg, transid);
	}
}
