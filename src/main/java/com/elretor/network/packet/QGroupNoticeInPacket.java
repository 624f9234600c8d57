/*
 * Decodes a notice body of five ints followed by two length-prefixed UTF-16 strings, group name
 * then text, logs the result, and exposes each field through camel-case getters plus
 * underscore-named variants that return the same values.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class QGroupNoticeInPacket extends CommonInPacket {
	// uint32_t magType;
	// uint32 host_cid;
	// uint32 host_uid;
	// uint32_t groupid;
	// uint32_t qgroup_session_id;
	// string group_name;
	// string text;
	private int magType;
	private int host_cid;
	private int host_uid;
	private int groupid;
	private int qgroup_session_id;
	private String group_name;
	private String text;

	private int msgid;

	public QGroupNoticeInPacket(ByteBuffer buf, int length) {
		super(buf, length);
		magType = bodyBuffer.getInt();
		host_cid = bodyBuffer.getInt();
		host_uid = bodyBuffer.getInt();
		groupid = bodyBuffer.getInt();
		qgroup_session_id = bodyBuffer.getInt();
		// Each string prefix is checked against the remaining bytes; a negative or oversized value
		// throws BufferUnderflowException before any array is allocated, and parsing stops there.
		int group_nameLen = bodyBuffer.getInt();
		if (group_nameLen < 0 || group_nameLen > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] group_nameData = new byte[group_nameLen];
		bodyBuffer.get(group_nameData, 0, group_nameLen);
		group_name = StringCodec.decodeUtf16Bytes(group_nameData);
		// The text prefix follows the name bytes, so its offset depends on the name length: a
		// 10-byte name puts it 34 bytes past the start of parsing.
		int textLen = bodyBuffer.getInt();
		if (textLen < 0 || textLen > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] textData = new byte[textLen];
		bodyBuffer.get(textData, 0, textLen);
		text = StringCodec.decodeUtf16Bytes(textData);
		AppLog.logDebug("", this.toString());
	}

	@Override
	public String toString() {
		return "QGroupNoticeInPacket [magType=" + magType + ", host_cid="
				+ host_cid + ", host_uid=" + host_uid + ", groupid=" + groupid
				+ ", qgroup_session_id=" + qgroup_session_id + ", group_name="
				+ group_name + ", text=" + text + ", msgid=" + msgid + "]";
	}

	public int getMagType() {
		return magType;
	}

	public int getHostCid() {
		return host_cid;
	}

	public int getHostUid() {
		return host_uid;
	}

	public int getGroupId() {
		return groupid;
	}

	public int getSessionId() {
		return qgroup_session_id;
	}

	public String getGroupName() {
		return group_name;
	}

	public String getText() {
		return text;
	}
	
	public int getMsgId(){
		return msgid;
	}

	public int getHost_cid() {
		return getHostCid();
	}

	public int getHost_uid() {
		return getHostUid();
	}

	public int getGroupid() {
		return getGroupId();
	}

	/**
	 * Reads the field directly rather than through getSessionId, with the same result.
	 */
	public int getQgroup_session_id() {
		return qgroup_session_id;
	}

	public String getGroup_name() {
		return getGroupName();
	}

	/**
	 * Returns magType, so getMsgType and getMagType always agree.
	 */
	public int getMsgType() {
		return getMagType();
	}

	public int getMsgid() {
		return msgid;
	}
}
