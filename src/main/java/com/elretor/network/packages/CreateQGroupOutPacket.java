/*
 * Builds the body that creates a group. It holds a transaction id, a property value, and then the
 * name and the announcement. Each of the two strings is encoded by StringUtils.ToUnicode and
 * preceded by its byte length.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class CreateQGroupOutPacket extends CommonOutPacket {

	public CreateQGroupOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer CreateQGroupBody(int aTransid, int property,
			String qgroup_name, String qgroup_announcement) {
		byte[] byteQGroupName = StringUtils.ToUnicode(qgroup_name);
		byte[] byteQGroupAnnouncement = StringUtils.ToUnicode(qgroup_announcement);
		
		// Four ints plus both encoded strings: a 4-byte name and a 6-byte announcement give 16 + 4
		// + 6 = 26 bytes.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4 + 4 + 4 + byteQGroupName.length + byteQGroupAnnouncement.length);
		dataBuffer.putInt(aTransid);
		dataBuffer.putInt(property);
		dataBuffer.putInt(byteQGroupName.length);
		dataBuffer.put(byteQGroupName);
		dataBuffer.putInt(byteQGroupAnnouncement.length);
		dataBuffer.put(byteQGroupAnnouncement);
		
		return  dataBuffer;
	}
	

}
