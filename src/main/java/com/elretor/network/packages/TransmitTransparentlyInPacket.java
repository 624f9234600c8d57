/*
 * Decodes a pass-through message from a contact: cid, uid, a byte length and that many bytes,
 * converted into the data string.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class TransmitTransparentlyInPacket extends CommonInPacket {

	/**
	 * Field initializers run right after the super constructor returns and before the rest of the
	 * constructor body. So these three reads happen in declaration order after body is ready, and
	 * reordering them changes the wire order.
	 */
	private int  aCid = body.getInt();
	private int  aUid = body.getInt();
	private int length = body.getInt();
	private String data;

	public int GetCid() {
		return aCid;
	}
	
	public int GetUid () {
		return aUid;
	}
	
	public int GetLength() {
		return length;
	}
		
	public String GetData() {
		return data;
	}

	public TransmitTransparentlyInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		// length was already read by the initializer above, so the check sees the bytes left after
		// the three ints.
		if (length < 0 || length > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] dataBuffer = new byte[length];
		body.get(dataBuffer);
		data = StringUtils.UNICODE_TO_UTF8(dataBuffer);
	}

}
