/*
 * Builds the eight-byte body of the outer group info request, a transaction id followed by the
 * clientGroupUc int, and wraps it in a CommonOutPacket.
 */
package com.elretor.module.outercontact.packet;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/*
 * 获取外部群信息请求
 * */
public class GetOuterGroupInfoOutPacket extends CommonOutPacket {

	public GetOuterGroupInfoOutPacket(ByteBuffer aBody, short aCommand,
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
