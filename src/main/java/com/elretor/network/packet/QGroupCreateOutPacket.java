/*
 * Serializes four ints and a length-prefixed UTF-16 name into an exactly sized buffer, returned
 * unflipped with its position at the end; the constructor only forwards to CommonOutPacket.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class QGroupCreateOutPacket extends CommonOutPacket {
	public QGroupCreateOutPacket(ByteBuffer buf, short command, int cid, int uid) {
		super(buf, command, cid, uid);
	}

	public static ByteBuffer buildPacket(int max_members, int oper_cid, int oper_uid,
			int qgroup_session_id, String qgroup_name) {
		int packetLength = 16;
		byte[] qgroup_nameBuf = StringCodec.toUtf16Bytes(qgroup_name);
		// 16 covers the four ints; the name adds a 4-byte prefix plus its bytes, so a name
		// encoding to 6 bytes gives 26.
		packetLength += (4 + qgroup_nameBuf.length);
		ByteBuffer buf = ByteBuffer.allocate(packetLength);
		buf.putInt(max_members);
		buf.putInt(oper_cid);
		
		buf.putInt(oper_uid);
		buf.putInt(qgroup_session_id);
		
		buf.putInt(qgroup_nameBuf.length);		
		buf.put(qgroup_nameBuf);
		
		return buf;
	}
}
