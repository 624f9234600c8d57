/*
 * Reads transaction id, result, group id and a trailing short setting, then logs the parsed values
 * at debug level.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class QGroupExitInPacket extends CommonInPacket {
	// uint32_t ret;
	// uint32_t qgroup_id;

	private int result;
	private int qgroupId;
	private short setting;

	public QGroupExitInPacket(ByteBuffer buf, int Length) {
		super(buf, Length);
		setTransid(bodyBuffer.getInt());
		result = bodyBuffer.getInt();
		qgroupId = bodyBuffer.getInt();
		setting = bodyBuffer.getShort();
		AppLog.logDebug("", this.toString());
	}

	@Override
	public String toString() {
		return "ExitQgroupInPacket [transid=" + getTransid() + ", ret=" + result
				+ ", qgroup_id=" + qgroupId + " setting=" + setting + "]";
	}

	public int getSetting() {
		// A negative short maps to 0; otherwise only the low byte is kept, so 0x0105 gives 5 and
		// 0x0080 gives 128.
		return setting < 0 ? 0 : setting & 0xFF;
	}

	public int getQgroupId() {
		return qgroupId;
	}
	
	public int getResult(){
		return result;
	}

}
