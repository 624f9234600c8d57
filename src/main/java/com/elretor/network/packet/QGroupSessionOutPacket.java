/*
 * Extends QGroupNamePacket; setIds writes cid straight into the inherited value and gid through
 * setSeqId, while buildPacket uses encodeStringPacket as the message packet does.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupSessionOutPacket extends QGroupNamePacket {

	public void setIds(int cid, int gid) {
		value = cid;
		setSeqId(gid);
	}

	public QGroupSessionOutPacket(ByteBuffer buf, short command, int transId,
			int end) {
		super(buf, command, transId, end);
	}

	public static ByteBuffer buildPacket(int cid, int gid, String msg,
			long transid) {
		return encodeStringPacket(cid, gid, msg, transid);
	}
}
