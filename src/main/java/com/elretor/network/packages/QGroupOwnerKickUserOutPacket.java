/*
 * Builds the body of an owner's kick request in a static step, then wraps a body in an outgoing
 * packet. The group, uid and kick target fields are plain properties, set separately.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class QGroupOwnerKickUserOutPacket extends CommonOutPacket{

	int qgroup_id;
	int uid;
	int kickCid;
	int kickUid;
	public int getKickCid() {
		return kickCid;
	}
	
	public int getKickUid() {
		return kickUid;
	}
	
	public int getQgroup_id() {
		return qgroup_id;
	}

	public void setQgroup_id(int ngroup_id) {
		this.qgroup_id = ngroup_id;
	}
	
	public int getUid() {
		return uid;
	}
	
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public void setKickUid(int kickUid) {
		this.kickUid = kickUid;
	}
	
	public void setKickCid(int kickCid) {
		this.kickCid = kickCid;
	}

	public QGroupOwnerKickUserOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer QGroupOwnerKickUserBody(int tranSid,int qGroupid,int cid,int uid,String aMsg)
	{
		// Layout is big-endian: transaction id, group id, cid, uid, message length, then message
		// bytes, so 16 + 4 + length bytes in all.
		ByteBuffer dataBuffer = ByteBuffer.allocate(16 + 4 + StringUtils.ToUnicode(aMsg).length);
		dataBuffer.putInt(tranSid);
		dataBuffer.putInt(qGroupid);
		dataBuffer.putInt(cid);
		dataBuffer.putInt(uid);
		dataBuffer.putInt(StringUtils.ToUnicode(aMsg).length);
		dataBuffer.put(StringUtils.ToUnicode(aMsg));
		// Returned with its position at the end, as the puts left it.
		return dataBuffer;
	}

}
