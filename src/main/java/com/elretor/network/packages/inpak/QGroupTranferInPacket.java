/*
 * Reads a server notice about a group that has no transaction id. It holds five consecutive ints
 * for the group id, cid, uid, status and msgid, kept in fields exposed by getters and logged once
 * parsed.
 */
package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class QGroupTranferInPacket extends CommonInPacket{
	private int group_id;
	private int cid;
	private int uid;
	private int status;
	private int msgid;
	
	public QGroupTranferInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		// The body must hold at least 20 bytes; with a shorter body, the getInt that runs out
		// throws BufferUnderflowException.
		this.group_id = body.getInt();
		this.cid = body.getInt();
		this.uid = body.getInt();
		this.status = body.getInt();
		this.msgid = body.getInt();
		LogFactory.d("QGroupTranferInPacket...", this.toString());
	}

	@Override
	public String toString() {
		return "QGroupTranferInPacket [group_id=" + group_id +", cid=" + cid
				+ ", uid=" + uid + ", status=" + status + ", msgid=" + msgid
				+ "]";
	}

	public int getGroup_id() {
		return group_id;
	}

	public int getCid() {
		return cid;
	}

	public int getUid() {
		return uid;
	}

	public int getStatus() {
		return status;
	}

	public int getMsgid() {
		return msgid;
	}

}
