/*
 * Parses a group read-position notice (transId, an int group id and a long max read id) into one
 * CUserIsReadMsg. No return code is read, and this class never sets the error code.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.base.CUserIsReadMsg;
import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

public class GetGroupIsReadMsgInPacket extends CommonInPacket {

	private CUserIsReadMsg cUserIsReadMsg;
	
	

	public CUserIsReadMsg getcUserIsReadMsg() {
		return cUserIsReadMsg;
	}

	public GetGroupIsReadMsgInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		int trans_id=body.getInt();
		super.setTransId(trans_id);
		int groupId= body.getInt();
		long maxReadId= body.getLong();
		cUserIsReadMsg=new CUserIsReadMsg(groupId,maxReadId);	
	}

}
