/*
 * Builds the body of a chat message sent to the user's own other devices: transaction id, 64-bit
 * client message id, then length-prefixed text bytes from StringUtils.ToUnicode.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class SendChatMsgToMyselfDevOutPacket extends CommonOutPacket {

	public SendChatMsgToMyselfDevOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer generateUserNgroupListBody(int transId, long clientMsgId, String msg){
		// 16 fixed bytes plus the encoded text. Despite the method name, no list is written.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 8 + 4 + StringUtils.ToUnicode(msg).length);
		dataBuffer.putInt(transId);
		dataBuffer.putLong(clientMsgId);
		dataBuffer.putInt(StringUtils.ToUnicode(msg).length);
		dataBuffer.put(StringUtils.ToUnicode(msg));
		return dataBuffer;
	}
	
}
