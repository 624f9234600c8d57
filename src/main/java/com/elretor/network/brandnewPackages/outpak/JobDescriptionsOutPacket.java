/*
 * Builds the job description request body: transaction id then cid, 8 bytes in total. The method
 * shares the name GenerateMsgTextBody with the chat packet, but no text is written here.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 职务描述请求包
 *
 */
public class JobDescriptionsOutPacket extends CommonOutPacket{
	
	public JobDescriptionsOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }
	/**
	 * @param transid
	 * @param cid
	 * @return
	 * 构造请求包体
	 */

	public static ByteBuffer GenerateMsgTextBody(int transid,int cid){
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4);
		//transid
		dataBuffer.putInt(transid);
		//cid
		dataBuffer.putInt(cid);
		return dataBuffer;
	
	}
	
}
