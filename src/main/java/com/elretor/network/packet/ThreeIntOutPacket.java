/*
 * Builds a 12-byte body of cid, uid and group id, written in that order as big-endian ints.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class ThreeIntOutPacket extends CommonOutPacket {
	public ThreeIntOutPacket(ByteBuffer data, short command, int cid,
			int uid) {
		super(data, command, cid, uid);
	}
	public static ByteBuffer buildPacket(int cid ,int uid ,int qgroupId){
		// 构造包体
		ByteBuffer data = ByteBuffer.allocate(12);
		data.putInt(cid);
		data.putInt(uid);
		data.putInt(qgroupId);

		return data;
	}
}
