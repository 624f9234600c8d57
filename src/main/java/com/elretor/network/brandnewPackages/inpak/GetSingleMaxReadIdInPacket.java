/*
 * Parses single-chat read positions: transId and a return code, then, only when the code is 0, a
 * count and 12-byte entries. Each entry holds cid, uid and an int max read id, and becomes one
 * CUserIsReadMsg.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.base.CUserIsReadMsg;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetSingleMaxReadIdInPacket extends CommonInPacket {

	private int ret;
	private List<CUserIsReadMsg>cUserIsReadMsgs=new ArrayList<CUserIsReadMsg>();

	/**
	 * A non-zero ret makes this log and return null, so callers must null-check rather than test
	 * for an empty list.
	 */
	public List<CUserIsReadMsg> getcUserIsReadMsgs() {
		if(ret==0){
			return cUserIsReadMsgs;
		}else{
			LogFactory.d("GetSingleMaxReadIdInPacket", "5500 inpacket error");
			return null;
		}
		
	}

	public GetSingleMaxReadIdInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		int trans_id= body.getInt();
		super.setTransId(trans_id);
		ret= body.getInt();
		super.setErrCode(ret);
		if(ret==0){
			int userNum=body.getInt();
			// A count larger than the entries actually present ends in BufferUnderflowException
			// from the ByteBuffer reads.
			for (int i = 0; i < userNum; i++) {
				int cid=body.getInt();
				int uid=body.getInt();
				int maxReadId=body.getInt();
				CUserIsReadMsg cUserIsReadMsg =new CUserIsReadMsg(cid,uid,maxReadId);
				cUserIsReadMsgs.add(cUserIsReadMsg );
			}
			
		}
	}

}
