/*
 * Builds the body of a group announcement update: trans id, group id, encoded announcement length
 * and announcement bytes.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

//Body格式 int trans_id; int qgroup_id; int qgroup_announcement_len; String qgroup_announcement ;
public class UpdateQGroupAnnouncementOutPacket extends CommonOutPacket{

	public UpdateQGroupAnnouncementOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer UpdateQGroupAnnouncementBody(int transid, int qgroup_id,String announcement)
	{   
		byte[] byteQGroup = StringUtils.ToUnicode(announcement);
		// Size is three ints plus the encoded announcement; 30 bytes give 42. The buffer comes
		// back with its position at the end.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4 + 4 + byteQGroup.length);
		dataBuffer.putInt(transid);
		dataBuffer.putInt(qgroup_id);
		dataBuffer.putInt(byteQGroup.length);
		dataBuffer.put(byteQGroup);
		return dataBuffer;
	}
}
