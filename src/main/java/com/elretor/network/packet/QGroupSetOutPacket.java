package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class QGroupSetOutPacket extends CommonOutPacket {
	int qgroup_id;
	int cid;
	int uid;

	public int getGroupId() {
		return qgroup_id;
	}

	public void setGroupId(int groupId) {
		this.qgroup_id = groupId;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public QGroupSetOutPacket(ByteBuffer buf, short command, int cid, int uid) {
		super(buf, command, cid, uid);
	}

	public static ByteBuffer buildPacket(int oper_cid, int oper_uid, int qgroup_id,
			int setting, String qgroup_name) {
		// The 20 bytes are four ints plus the name-length prefix. A name encoding to 10 bytes
		// gives a 30-byte buffer.
		int packetLength = 20;
		byte[] qgroup_nameBuf = StringCodec.toUtf16Bytes(qgroup_name);
		packetLength += qgroup_nameBuf.length;
		ByteBuffer buf = ByteBuffer.allocate(packetLength);
		buf.putInt(oper_cid);
		buf.putInt(oper_uid);
		
		buf.putInt(qgroup_id);
		buf.putInt(setting);
		
		// The length prefix sits after setting, ahead of the name bytes.
		buf.putInt(qgroup_nameBuf.length);
		buf.put(qgroup_nameBuf);

		return buf;
	}
}
