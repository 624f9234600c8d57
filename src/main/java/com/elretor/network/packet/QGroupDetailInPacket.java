/*
 * Parses four ints and a length-prefixed UTF-16 string from the body, and offers two sets of
 * getters over the same fields: group-detail names and the names of the layout described in the
 * comment below.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class QGroupDetailInPacket extends CommonInPacket {
	
	private int qgroup_id;
	private int cid;
	private int result;
	private int msgid;
	private String name;
	
	public QGroupDetailInPacket(ByteBuffer buf, int Length) {
		super(buf, Length);
		qgroup_id = bodyBuffer.getInt();
		cid = bodyBuffer.getInt();
		result = bodyBuffer.getInt();
		msgid = bodyBuffer.getInt();
		int nameLen = bodyBuffer.getInt();
		if (nameLen < 0 || nameLen > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] pNameData = new byte[nameLen];
		bodyBuffer.get(pNameData, 0, nameLen);
		name = StringCodec.decodeUtf16Bytes(pNameData);
	}	
	
	public int getQgroupId(){
		return qgroup_id;
	}
	
	public int getCid(){
		return cid;
	}
	
	public int getMsgId(){
		return msgid;
	}
	
	public String getName(){
		return name;
	}

	// The body of 5030 (a message sent from another own device): fromCid, fromUid, status,
	// server message id, content.

	public int getFromCid() {
		// Returns the body's first int, the same value getQgroupId returns.
		return qgroup_id;
	}

	public int getFromUid() {
		return cid;
	}

	public int getServerMsgId() {
		return msgid;
	}

	/**
	 * Returns the fourth int, just as getServerMsgId and getMsgId do.
	 */
	public int getLastMsgId() {
		return msgid;
	}

	public String getMessage() {
		return name;
	}
}
