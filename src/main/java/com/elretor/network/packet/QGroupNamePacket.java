/*
 * Encodes a group name request: transaction id, group id, a long message id, then the name's
 * UTF-16 byte length and its bytes.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class QGroupNamePacket extends CommonOutPacket {

	protected int value;
	
	/**
	 * Keeps the transaction id in value and passes the status to the base class.
	 */
	public void setValueAndEnd(int transid,int status){
		this.value=transid;
		this.setStatus(status);
	}

	public QGroupNamePacket(ByteBuffer body, short operation, int cid,
			int uid) {
		super(body, operation, cid, uid);
		
	}

	public static ByteBuffer encodeStringPacket(int txnId, int qgroupId, String qgroupName, long msgId){
		// 20 fixed bytes plus the encoded name; for example, a name that encodes to 6 bytes needs
		// 26.
		ByteBuffer body= ByteBuffer.allocate(4+4+8+4+StringCodec.toUtf16Bytes(qgroupName).length);
		body.putInt(txnId);
		body.putInt(qgroupId);
		body.putLong(msgId);
		// The prefix is the encoded byte count, not the character count.
		body.putInt(StringCodec.toUtf16Bytes(qgroupName).length);
		body.put(StringCodec.toUtf16Bytes(qgroupName));
		return body;
	}
}
