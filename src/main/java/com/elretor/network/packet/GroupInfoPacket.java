/*
 * Parses a result, cid, uid and optional UTF-16 content from a reply body and exposes them through
 * getters.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupInfoPacket extends CommonInPacket {
	int result;
	int cid;
	int uid;
	int contentLength;
	String content;

	public GroupInfoPacket(ByteBuffer hb, int len) {
		super(hb, len);

		result = bodyBuffer.getInt();
		cid = bodyBuffer.getInt();
		uid = bodyBuffer.getInt();
		contentLength = bodyBuffer.getInt();
		// A zero or negative length reads nothing and leaves content null, so getMessage returns
		// null.
		if (contentLength > 0) {
			// A length beyond the remaining bytes throws BufferUnderflowException before the array
			// is created.
			if (contentLength > bodyBuffer.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] strbytes = new byte[contentLength];
			bodyBuffer.get(strbytes);

			content = StringCodec.decodeUtf16Bytes(strbytes);

		}
	}

	public int getRet() {

		return result;
	}

	public int getCid() {

		return cid;
	}

	public int getUid() {

		return uid;
	}

	public String getMessage() {

		return content;
	}

}
