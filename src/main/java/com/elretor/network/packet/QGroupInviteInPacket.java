/*
 * Reads transaction id and result, logs the result at error level, and copies the result into the
 * inherited status via setStatus.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class QGroupInviteInPacket extends CommonInPacket {

	private int result;

	public int getResult() {
		return result;
	}

	public QGroupInviteInPacket(ByteBuffer buf, int Length) {
		super(buf, Length);
		setTransid(bodyBuffer.getInt());
		result = bodyBuffer.getInt();
		AppLog.logError("QGroupInviteInpacket", "QGroupInviteInpacket,ret = " + result);
		setStatus(result);
	}

}
