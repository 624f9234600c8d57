/*
 * Builds the request for a group's differential user list as six ints: transaction id, group id,
 * client uc, server uc, current maximum uid and a limit. A group id field with its getter and
 * setter sits on the packet, separate from the body.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**差异化反向群用户列表
 *
 */
public class DiffGetQGroupUserListOutPacket extends CommonOutPacket{

	public DiffGetQGroupUserListOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer GenerateDiffGetQGroupUserBody(int transid,int group_id,int unClientUc,int unServerUc,int curMaxUid,int unLimitNum){
		ByteBuffer dataBuffer = ByteBuffer.allocate(4+4+4+4+4+4);
		//transid
		dataBuffer.putInt(transid);
		//group id
		dataBuffer.putInt(group_id);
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
	 * Only setQGroupId writes this field. GenerateDiffGetQGroupUserBody is static and never reads
	 * or fills it.
	 */
	private int groudId;

	public int getQGroupId() {
		return groudId;
	}

	public void setQGroupId(int groudId) {
		this.groudId = groudId;
	}

}
