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

	public static ByteBuffer buildPacket(int transId, int groupId, int memberCid,
			int memberUid, String eventJson) {
		// The 20 bytes are four ints plus the text-length prefix. A text encoding to 10 bytes
		// gives a 30-byte buffer.
		int packetLength = 20;
		byte[] eventJsonBuf = StringCodec.toUtf16Bytes(eventJson);
		packetLength += eventJsonBuf.length;
		ByteBuffer buf = ByteBuffer.allocate(packetLength);
		buf.putInt(transId);
		buf.putInt(groupId);
		
		buf.putInt(memberCid);
		buf.putInt(memberUid);
		
		// The length prefix sits after memberUid, ahead of the text bytes.
		buf.putInt(eventJsonBuf.length);
		buf.put(eventJsonBuf);

		return buf;
	}
}
