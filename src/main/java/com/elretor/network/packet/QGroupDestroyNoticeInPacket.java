/*
 * Decodes a notice body of five ints, two length-prefixed UTF-16 strings (group name, then
 * announcement) and a final message id, in exactly that order, into private fields reported by
 * toString.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class QGroupDestroyNoticeInPacket extends CommonInPacket {
	// uint32_t msgType;
	// uint32 cid;

	// uint32 uid;
	// uint32_t qgroup_id;
	// uint32 qgroup_session_id;
	// string qgroupName;
	// string sAnnouncement;
	// uint32 msgid;
	private int msgType;
	private int cid;
	private int uid;
	private int qgroup_id;
	private int qgroupSessionId;
	private String qgroupName;
	private String announcement;
	private int msgid;

	public QGroupDestroyNoticeInPacket(ByteBuffer buf, int length) {
		super(buf, length);

		msgType = bodyBuffer.getInt();
		cid = bodyBuffer.getInt();
		uid = bodyBuffer.getInt();
		qgroup_id = bodyBuffer.getInt();
		qgroupSessionId = bodyBuffer.getInt();

		int nQgroupNameLen = bodyBuffer.getInt();
		// A negative prefix or one longer than the bytes left is rejected before allocation, so a
		// corrupt value such as 0x7FFFFFFF throws BufferUnderflowException instead of allocating a
		// huge array.
		if (nQgroupNameLen < 0 || nQgroupNameLen > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] strQGrpNameTmp = new byte[nQgroupNameLen];
		bodyBuffer.get(strQGrpNameTmp, 0, nQgroupNameLen);
		qgroupName = StringCodec.decodeUtf16Bytes(strQGrpNameTmp);		

		// The second prefix is read only after the name bytes are consumed, and the same bounds
		// rule applies to it.
		int nQgroupAnncementLen = bodyBuffer.getInt();
		if (nQgroupAnncementLen < 0 || nQgroupAnncementLen > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] strQGrpAnncementTmp = new byte[nQgroupAnncementLen];
		bodyBuffer.get(strQGrpAnncementTmp, 0, nQgroupAnncementLen);
		announcement = StringCodec.decodeUtf16Bytes(strQGrpAnncementTmp);
		
		// msgid trails both strings; fewer than 4 bytes left makes getInt throw
		// BufferUnderflowException.
		msgid = bodyBuffer.getInt();
	}

	@Override
	public String toString() {
		return "QgroupDestroyNoticeUserInPacket [msgType=" + msgType
				+ ", cid=" + cid + ", uid=" + uid + ", qgroup_id=" + qgroup_id + ", qgroupSessionId=" + qgroupSessionId + ", qgroupName=" + qgroupName
				+ ", sAnnouncement=" + announcement + ", msgid=" + msgid + "]";
	}

}
