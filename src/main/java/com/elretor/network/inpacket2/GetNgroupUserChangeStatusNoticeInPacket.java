/*
 * Reads five consecutive ints (ngroupId, cid, uid, userStatus and type) with no transaction id in
 * front, then logs them through toString.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class GetNgroupUserChangeStatusNoticeInPacket extends CommonInPacket {
	private int ngroupId;
	private int cid;
	private int uid;
	private int userStatus;
	private int type;
	private int msgid;

	public GetNgroupUserChangeStatusNoticeInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.ngroupId = this.buffer.getInt();
		this.cid = this.buffer.getInt();
		this.uid = this.buffer.getInt();
		this.userStatus = this.buffer.getInt();
		// The five reads consume 20 bytes; if fewer remain, getInt throws BufferUnderflowException
		// partway and the constructor does not complete.
		this.type = this.buffer.getInt();
		
		AppLog.logDebug("GetNgroupUserChangeStatusNoticeInPacket...", this.toString());
	}

	

	@Override
	public String toString() {
		return "GetNgroupUserChangeStatusNoticeInPacket [ngroup_id=" + ngroupId + ", cid=" + cid + ", uid=" + uid
				+ ", status=" + userStatus + ", type=" + type + ", msgid=" + msgid + "]";
	}

	
	
}
