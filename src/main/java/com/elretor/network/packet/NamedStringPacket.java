/*
 * Reads a type byte and a length-prefixed UTF-16 string from the body.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class NamedStringPacket extends CommonInPacket {
	private byte type;
	private String text;
	private int textLength;

	{
		// Instance initializers run after super(data, len) and before the constructor body, so
		// bodyBuffer is already set here and the type and length are read first.
		type = bodyBuffer.get();
		textLength = bodyBuffer.getInt();
	}
	public NamedStringPacket(ByteBuffer data, int len) {
		super(data, len);
		if (textLength < 0 || textLength > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] strbytes = new byte[textLength];
		bodyBuffer.get(strbytes);
		text = StringCodec.decodeUtf16Bytes(strbytes);
	}
}
