/*
 * Parses the acknowledgement of a transparent notice into a transaction id, a result code and a
 * length-prefixed guid, which is decoded with StringUtils.UNICODE_TO_UTF8.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class NCSendTransparentNoticeAckInPacket extends CommonInPacket {

	private int unRet;
	private int lengthOfSGuid;
	private String sGuid;

	public int getRet(){
		return unRet;
	}

	public int GetLengthOfSGuid(){
		return lengthOfSGuid;
	}

	public String GetSGuid(){
		return sGuid;
	}
	public NCSendTransparentNoticeAckInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);

		setTransId(body.getInt());
		unRet = body.getInt();
		lengthOfSGuid = body.getInt();

		// Validates the guid length against the remaining bytes, throwing BufferUnderflowException
		// for negative or oversized values.
		if (lengthOfSGuid < 0 || lengthOfSGuid > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] dataBuffer = new byte[lengthOfSGuid];
		body.get(dataBuffer);
		sGuid = StringUtils.UNICODE_TO_UTF8(dataBuffer);
	}

	public String toString(){

		return "unTransID: " + getTransId() + " unRet: " + unRet + " lengthOfSGuid: " + lengthOfSGuid + " sGuid: " + sGuid;
	}
}
