/*
 * Builds the body that asks to add an external contact. It holds the contact's ids, a group and a
 * length-prefixed message encoded by StringUtils.ToUnicode.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class AddExternalContactOutPacket extends CommonOutPacket {

	public AddExternalContactOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer CreateQGroupBody(int contactor_cid, int contactor_uid,
			int group_id, String msg) {
	  
		byte[] byteMsg = StringUtils.ToUnicode(msg);
		
		// Four int slots plus the encoded message: a 10-byte message gives 16 + 10 = 26 bytes.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4 + 4 + 4 + byteMsg.length);
		
		dataBuffer.putInt(contactor_cid);
		dataBuffer.putInt(contactor_uid);
		dataBuffer.putInt(group_id);
		// The length prefix is a byte count of the encoded message, not a character count.
		dataBuffer.putInt(byteMsg.length);
		dataBuffer.put(byteMsg);
		
		return  dataBuffer;
	}
	
}
