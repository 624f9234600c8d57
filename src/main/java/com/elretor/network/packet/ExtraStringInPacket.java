/*
 * Reads a request id, result, group id and flag, then a length-prefixed UTF-16 string.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ExtraStringInPacket extends CommonInPacket {
	private int reqId;
	private int result;
	private int groupId;
	private int flag;
	private String text;

	public ExtraStringInPacket(ByteBuffer data, int len) {
		super(data, len);
		reqId = bodyBuffer.getInt();
		result = bodyBuffer.getInt();
		groupId = bodyBuffer.getInt();
		flag = bodyBuffer.getInt();
		int length = bodyBuffer.getInt();
		// Rejects a negative length, or one beyond the remaining bytes, before allocating, so bad
		// input throws BufferUnderflowException instead of creating an oversized array.
		if (length < 0 || length > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] strbytes = new byte[length];
		bodyBuffer.get(strbytes);
		text = StringCodec.decodeUtf16Bytes(strbytes);
	}

}
