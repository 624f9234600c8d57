/*
 * Parses group read positions: transId and a return code, then, only when that code is 0, a count
 * followed by 12-byte entries. Each entry holds an int target id and a long max read id.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.base.CUserIsReadMsg;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetGroupMaxReadIdInPacket extends CommonInPacket {

	private int ret;
	private List<CUserIsReadMsg>cUserIsReadMsgs=new ArrayList<CUserIsReadMsg>();

	/**
	 * Returns null, not an empty list, whenever ret is non-zero, so callers must check for null
	 * before iterating.
	 */
	public List<CUserIsReadMsg> getcUserIsReadMsgs() {
		if(ret==0){
			return cUserIsReadMsgs;
		}else{
			LogFactory.d("GetSingleMaxReadIdInPacket", "5500 inpacket error");
			return null;
		}
		
	}

	public GetGroupMaxReadIdInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		int trans_id=body.getInt();
		super.setTransId(trans_id);
		ret= body.getInt();
		super.setErrCode(ret);
		// A non-zero ret stops parsing after the code, so no count or entries are read.
		if(ret==0){
			int userNum=body.getInt();
			for (int i = 0; i < userNum; i++) {
				int trageId=body.getInt();
				long maxReadId=body.getLong();
				CUserIsReadMsg cUserIsReadMsg =new CUserIsReadMsg(trageId,maxReadId);
				cUserIsReadMsgs.add(cUserIsReadMsg );
			}
			
		}
	}

}
