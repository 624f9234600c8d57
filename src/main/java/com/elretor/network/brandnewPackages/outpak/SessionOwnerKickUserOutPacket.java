/*
 * Lets a session owner remove a member. The body holds transaction id, group id, the kicked cid
 * and uid, and a length-prefixed message. Separate fields record the group id and the kicked
 * cid/uid through setters; the static builder does not fill them, so callers set both.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class SessionOwnerKickUserOutPacket extends CommonOutPacket{

	public SessionOwnerKickUserOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer GenerateOwnerKicktBody(int transid,int ngroup_id,int cid,int uid,String aMsg){
		// 20 fixed bytes for the five ints, plus the ToUnicode byte length of aMsg.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4+4+4+4+4 + StringUtils.ToUnicode(aMsg).length);
		//transid
		dataBuffer.putInt(transid);
		//ngoup id
		dataBuffer.putInt(ngroup_id);
		//kick cid
		dataBuffer.putInt(cid);
		//kick uid
		dataBuffer.putInt(uid);
		//msg length	
		dataBuffer.putInt(StringUtils.ToUnicode(aMsg).length);
		dataBuffer.put(StringUtils.ToUnicode(aMsg));
		return dataBuffer;
		
	}
	
	/**
	 * These fields are package-private, so other classes in this package can read them directly as
	 * well as through the accessors.
	 */
	int ngroup_id;
	public void setNgroup_id(int ngroup_id) {
		this.ngroup_id = ngroup_id;
	}

	public int getNgroup_id() {
		return ngroup_id;
	}

	int kickUid;
	public int getKickUid() {
		return kickUid;
	}

	public void setKickUid(int kickUid) {
		this.kickUid = kickUid;
	}

	public int getKickCid() {
		return kickCid;
	}

	public void setKickCid(int kickCid) {
		this.kickCid = kickCid;
	}

	int kickCid;

}
