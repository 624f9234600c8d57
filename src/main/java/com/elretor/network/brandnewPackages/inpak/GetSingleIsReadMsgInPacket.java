/*
 * Parses a single-chat read-position notice: transId, then cid, uid and max read id as ints, into
 * one CUserIsReadMsg. Unlike the group notice, the read id here is a 4-byte int and the peer is a
 * cid and uid pair.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.base.CUserIsReadMsg;
import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

public class GetSingleIsReadMsgInPacket extends CommonInPacket {

	private CUserIsReadMsg cUserIsReadMsg;
	
	

	public CUserIsReadMsg getcUserIsReadMsg() {
		return cUserIsReadMsg;
	}

	public GetSingleIsReadMsgInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		int trans_id=body.getInt();
		super.setTransId(trans_id);
		int cid= body.getInt();
		int uid= body.getInt();
		int maxReadId= body.getInt();
		cUserIsReadMsg=new CUserIsReadMsg(cid,uid,maxReadId);
	}

}
