/*
 * Reads a notice pushed by the server that has no transaction id. It holds four consecutive ints
 * for the group id, unCid, unUid and msgid, read in that order and then logged.
 */
package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class GetExitQgroupNoticeUsersInPacket extends CommonInPacket{
	private int qgroup_id;
	private int unCid;
	private int unUid;
	private int msgid;
	public GetExitQgroupNoticeUsersInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		// The body begins directly with the group id. The reading order must match the server's
		// field order, since each getInt advances the buffer by four bytes.
		this.qgroup_id = body.getInt();
		this.unCid = body.getInt();
		this.unUid = body.getInt();
		this.msgid = body.getInt();
		LogFactory.d("GetExitqgroupNoticeUsersInPacket...", this.toString());
	}
	
	public int getQgroup_id() {
		return qgroup_id;
	}

	public int getUnCid() {
		return unCid;
	}

	public int getUnUid() {
		return unUid;
	}

	public int getMsgid() {
		return msgid;
	}

	@Override
	public String toString() {
		return "GetExitQgroupNoticeUsersInPacket [ngroup_id="+qgroup_id +", unCid="+unCid+", unUid="+unUid
				+", msgid="+msgid+"]";
	}
	
}
