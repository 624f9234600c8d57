/*
 * Reads transaction id, result and group id from the body in that order, then logs result and
 * group id at debug level; the getters return the two stored values.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class QGroupOwnerAgreeJoinInPacket extends CommonInPacket {

	private int result;
	private int groupId;

	public int getGroupId() {
		return groupId;
		
	}
	
	public int getResult() {
		return result;
	}

	public QGroupOwnerAgreeJoinInPacket(ByteBuffer buf, int Length) {
		super(buf, Length);
		setTransid(bodyBuffer.getInt());
		result = bodyBuffer.getInt();
		groupId = bodyBuffer.getInt();
		AppLog.logDebug("QGroupOwnerAgreeJoinInPacket", "ret = " + result + " groupid=" + groupId);		
	}
}
