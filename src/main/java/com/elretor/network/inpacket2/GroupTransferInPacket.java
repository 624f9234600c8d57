/*
 * Decodes a reply body of five consecutive 4-byte ints (group id, cid, uid, status and message id)
 * into private fields, and logs the decoded values through toString as soon as it is built.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class GroupTransferInPacket extends CommonInPacket{
	private int group_id;
	private int cid;
	private int uid;
	private int status;
	private int msgid;
	
	
	public GroupTransferInPacket(ByteBuffer bb, int len) {
		super(bb, len);
		// Read order must match the wire order, because each getInt moves the buffer position
		// forward by four bytes.
		group_id = bodyBuffer.getInt();
		cid = bodyBuffer.getInt();
		uid = bodyBuffer.getInt();
		status = bodyBuffer.getInt();
		msgid = bodyBuffer.getInt();
		
		AppLog.logDebug("QGroupTranferInPacket...", toString());
	}

	
	@Override
	public String toString() {
		return "QGroupTranferInPacket [group_id=" + group_id + ", cid=" + cid
				+ ", uid=" + uid + ", status=" + status + ", msgid=" + msgid
				+ "]";
	}
	
	

}
