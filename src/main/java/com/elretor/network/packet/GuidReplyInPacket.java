/*
 * Reads a request id, a result and a length-prefixed UTF-16 guid; unlike GuidInPacket, it keeps
 * the first int in its own reqId field rather than as the transaction id.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GuidReplyInPacket extends CommonInPacket {

	private int reqId;
	private int result;
	private int guidLength;
	private String guid;

	// ---------------------- Public methods ----------------------
	public GuidReplyInPacket(ByteBuffer data, int len) {
		super(data, len);
		reqId = bodyBuffer.getInt();

		result = bodyBuffer.getInt();
		guidLength = bodyBuffer.getInt();
		// Negative or oversized lengths throw BufferUnderflowException before the array is
		// allocated.
		if (guidLength < 0 || guidLength > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] strbytes = new byte[guidLength];
		bodyBuffer.get(strbytes);
		guid = StringCodec.decodeUtf16Bytes(strbytes);
	}

	@Override
	public String toString() {
		return "reqid: " + reqId + " ret: " + result + " guid: " + guid;
	}
}
