/*
 * Decodes a group pass-through reply. The first int goes to setTransId; then come ret, gid, a byte
 * length and that many bytes. The bytes are converted to a string and held in md5.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

//Body格式 int trans_id; int ret; int gid; int length; String data;
public class TransmitQGroupTransparentlyInPacket extends CommonInPacket {

	private int  ret;
	private int  aGid;
	private int length;
	private String md5;

	public int getRet() {
		return ret;
	}
	
	public int getGid () {
		return aGid;
	}
	
	public int getLength() {
		return length;
	}
		
	public String getMD5() {
		return md5;
	}

	public TransmitQGroupTransparentlyInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		super.setTransId(body.getInt());
		ret = body.getInt();  
		aGid = body.getInt();
		length = body.getInt();
		// Rejects a negative or oversized length before allocation, throwing
		// BufferUnderflowException as a short read would. A length of 0 yields an empty array for
		// the conversion.
		if (length < 0 || length > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] dataBuffer = new byte[length];
		body.get(dataBuffer);
		md5 = StringUtils.UNICODE_TO_UTF8(dataBuffer);
	}

}
