/*
 * Reads a server notice with no transaction id, taking three ints in order: the group id, unCid
 * and unUid.
 */
package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class GetNgroupKickUserNoticeInPacket extends CommonInPacket{
	private int ngroup_id;
	private int unCid;
	private int unUid;
	private int msgid;
	public GetNgroupKickUserNoticeInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		// Each getInt advances the buffer by four bytes, so the three reads must stay in this
		// order to match the body layout.
		this.ngroup_id = body.getInt();
		this.unCid = body.getInt();
		this.unUid = body.getInt();
		// Logged after parsing, so toString shows the values just read.
		LogFactory.d("GetNgroupKickUserNoticeInPacket...", this.toString());
	}
	@Override
	public String toString() {
		return "GetNgroupKickUserNoticeInPacket [ngroup_id="+ngroup_id +", unCid="+unCid+", unUid="+unUid
				+", msgid="+msgid+"]";
	}
	public int getNgroup_id() {
		return ngroup_id;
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
	
}
