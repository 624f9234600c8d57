/*
 * Builds a body of a transaction id, a group id and a length-prefixed UTF-16 name.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class StringOutPacket extends CommonOutPacket {

	public StringOutPacket(ByteBuffer data, short command, int cid,
			int uid) {
		super(data, command, cid, uid);
	}
	public static ByteBuffer buildPacket(int transId ,int groupId ,String qgroupName){
		byte[] qgroupBytes = StringCodec.toUtf16Bytes(qgroupName);
		// 构造包体
		ByteBuffer data = ByteBuffer.allocate(12+qgroupBytes.length);
		// The buffer holds 12 bytes plus the name bytes, so an 8-byte name gives 20.
		data.putInt(transId);
		data.putInt(groupId);
		data.putInt(qgroupBytes.length);
		data.put(qgroupBytes);

		return data;
	}
}
