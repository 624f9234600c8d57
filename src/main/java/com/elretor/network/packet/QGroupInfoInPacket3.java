/*
 * Parses four ints, a length-prefixed UTF-16 group name and a trailing status int from the body
 * into private fields.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class QGroupInfoInPacket3 extends CommonInPacket {
	private int qgroup_id;
	private int cid;
	private int uid;
	private int msgid;
	private int status;

	private String qgroup_name;

	public QGroupInfoInPacket3(ByteBuffer buf, int length) {
		super(buf, length);
		qgroup_id = bodyBuffer.getInt();
		cid = bodyBuffer.getInt();
		uid = bodyBuffer.getInt();
		msgid = bodyBuffer.getInt();
		int luQgroupName = bodyBuffer.getInt();
		if (luQgroupName < 0 || luQgroupName > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] pQgroupNameData = new byte[luQgroupName];
		bodyBuffer.get(pQgroupNameData, 0, luQgroupName);
		qgroup_name = StringCodec.decodeUtf16Bytes(pQgroupNameData);
		// status sits after the variable-length name, so it starts 20 bytes plus the name length
		// past where parsing began.
		status = bodyBuffer.getInt();
	}

}
