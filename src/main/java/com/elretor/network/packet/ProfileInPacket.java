/*
 * Reads a type int and, only for type 4, a uid, cid, group id and two length-prefixed UTF-16
 * strings.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ProfileInPacket extends CommonInPacket {

	/**
	 * Initialized right after super(data, len) returns, so it holds the body's first int before
	 * the constructor body tests it.
	 */
	private int type = bodyBuffer.getInt();
	private int uid;
	private int cid;
	private int groupId;
	private int nameLength;
	private String name;
	private int extraLength;
	private String extra;

	public int getType() {
		return type;
	}

	// type == 4

	public int getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	// ---------------------- Public methods ----------------------
	public ProfileInPacket(ByteBuffer data, int len) {
		super(data, len);

		// Other types parse nothing more, leaving uid at 0 and name null.
		if (type == 4) {
			uid = bodyBuffer.getInt();
			cid = bodyBuffer.getInt();
			groupId = bodyBuffer.getInt();
			nameLength = bodyBuffer.getInt();
			// Negative or oversized lengths throw BufferUnderflowException; the second string is
			// checked the same way.
			if (nameLength < 0 || nameLength > bodyBuffer.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] strbytes = new byte[nameLength];
			bodyBuffer.get(strbytes);
			name = StringCodec.decodeUtf16Bytes(strbytes);
			this.extraLength = bodyBuffer.getInt();
			if (this.extraLength < 0 || this.extraLength > bodyBuffer.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] strbytes2 = new byte[this.extraLength];
			bodyBuffer.get(strbytes2);
			extra = StringCodec.decodeUtf16Bytes(strbytes2);
		}
	}
}
