/*
 * Parses the reply to a sent transparent notice into a request id, result code and length-prefixed
 * guid. The three ints are read by field initializers and the guid bytes by the constructor.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class NCSendTransparentNoticeInPacket extends CommonInPacket{
	
	/**
	 * reqid is kept in its own field and is not passed to setTransId.
	 */
	private int reqid = body.getInt();
	private int ret = body.getInt();
	private int lengthOfGuid = body.getInt();
	private String guid;
	
	public int GetReqid(){
		return reqid;
	}
	
	public int GetRet(){
		return ret;
	}
	
	public int GetLength(){
		return lengthOfGuid;
	}
	
	public String GetGuid(){
		return guid;
	}

	public NCSendTransparentNoticeInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
	
		// Negative or oversized guid lengths throw BufferUnderflowException before allocation.
		if (lengthOfGuid < 0 || lengthOfGuid > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] dataBuffer = new byte[lengthOfGuid];
		body.get(dataBuffer);
		guid = StringUtils.UNICODE_TO_UTF8(dataBuffer);
	}
	
	public String toString(){
	
		return "reqid: " + reqid + " ret: " + ret + " guid: " + guid;
	}
}
