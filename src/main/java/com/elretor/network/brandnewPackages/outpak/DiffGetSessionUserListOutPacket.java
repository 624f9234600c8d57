/*
 * Builds the request for a discussion session's differential user list. It uses the same 24-byte,
 * six-int layout as the group version: transaction id, group id, client uc, server uc, current max
 * uid and limit.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * @类描述: 差异化反向讨论组用户列表
 */
public class DiffGetSessionUserListOutPacket extends CommonOutPacket{

	public DiffGetSessionUserListOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer GenerateDiffGetSessionUserBody(int transid,int ngroup_id,int unClientUc,int unServerUc,int curMaxUid,int unLimitNum){
		ByteBuffer dataBuffer = ByteBuffer.allocate(4+4+4+4+4+4);
		//transid
		dataBuffer.putInt(transid);
		//group id
		dataBuffer.putInt(ngroup_id);
		//client uc
		dataBuffer.putInt(unClientUc);
		//server uc
		dataBuffer.putInt(unServerUc);
		//max uid
		dataBuffer.putInt(curMaxUid);
		//limit num
		dataBuffer.putInt(unLimitNum);
		return dataBuffer;
	}

	/**
	 * Lives on the packet object and is set apart from the body; the static builder neither reads
	 * nor writes it.
	 */
	private int sessionId;
	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

}
