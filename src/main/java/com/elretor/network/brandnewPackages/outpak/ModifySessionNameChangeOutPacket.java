/*
 * Renames a discussion session. The body holds transaction id, group id, then the byte length and
 * bytes of the new name from StringUtils.ToUnicode. A sessionId field with getter and setter sits
 * on the packet, apart from the body.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class ModifySessionNameChangeOutPacket extends CommonOutPacket {


	public ModifySessionNameChangeOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	/**
	 * @param transid
	 * @param ngroup_id
	 * @param ngroup_name
	 * @return
	 */
	public static ByteBuffer GenerateNameChangeBody(int transid,int ngroup_id,String ngroup_name){
		// 12 fixed bytes plus the encoded name, so a name encoding to 8 bytes gives 20. The prefix
		// is a byte count, not a character count.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4+4+4+StringUtils.ToUnicode(ngroup_name).length);
		//trans id 
		dataBuffer.putInt(transid);
		//ngroup id
		dataBuffer.putInt(ngroup_id);
		//ngroup name length
		dataBuffer.putInt(StringUtils.ToUnicode(ngroup_name).length);
		dataBuffer.put(StringUtils.ToUnicode(ngroup_name));
		return dataBuffer;		
	}
	
	private int sessionId;

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getSessionId() {
		return sessionId;
	}
}
