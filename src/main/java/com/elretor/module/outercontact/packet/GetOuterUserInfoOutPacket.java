/*
 * Builds the eight-byte outer contact info request body, a transaction id followed by the
 * clientGroupUc int, in the same layout as GetOuterGroupInfoOutPacket, and wraps it in a
 * CommonOutPacket.
 */
package com.elretor.module.outercontact.packet;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/*
 * 获取外部联系人信息请求
 * */
public class GetOuterUserInfoOutPacket extends CommonOutPacket {

	public GetOuterUserInfoOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer GenerateOuterGroupInfoBody(int aTransid, int clientGroupUc){
    	ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4);
    	dataBuffer.putInt(aTransid);
    	dataBuffer.putInt(clientGroupUc);
    	
    	return dataBuffer;
    }
}
