/*
 * Parses a received transparent notice into the sender cid/uid, a length-prefixed guid and a
 * length-prefixed XML string. It carries no transaction id.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class NCRecvTransparentNoticeInPacket extends CommonInPacket {

	/**
	 * These three initializers read the body in declaration order after the superclass
	 * constructor. The constructor then continues from the guid bytes.
	 */
	private int fromCid = body.getInt();
	private int fromUid = body.getInt();
	private int lengthOfSGuid = body.getInt();
	private String sGuid;
	private int lengthOfSMsgXML;
	private String sMsgXML;

	public int getFromCid() {
		return fromCid;
	}
	public int getFromUid() {
		return fromUid;
	}

	public int GetLengthOfSGuid(){
		return lengthOfSGuid;
	}

	public String GetSGuid(){
		return sGuid;
	}

	public int GetLengthOfSMsgXML(){
		return lengthOfSMsgXML;
	}

	public String GetSMsgXML(){
		return sMsgXML;
	}

	public NCRecvTransparentNoticeInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);

		// A negative length, or one that exceeds the bytes left, throws BufferUnderflowException
		// before any allocation.
		if (lengthOfSGuid < 0 || lengthOfSGuid > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] dataBuffer = new byte[lengthOfSGuid];
		body.get(dataBuffer);
		sGuid = StringUtils.UNICODE_TO_UTF8(dataBuffer);

		// The XML length prefix follows directly after the guid bytes.
		lengthOfSMsgXML = body.getInt();

		if (lengthOfSMsgXML < 0 || lengthOfSMsgXML > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] dataBuffer2 = new byte[lengthOfSMsgXML];
		body.get(dataBuffer2);
		sMsgXML = StringUtils.UNICODE_TO_UTF8(dataBuffer2);
	}

	public String toString(){

		return "fromCid: " + fromCid + " fromUid: " + fromUid + " lengthOfSGuid: " + lengthOfSGuid + " sGuid: " + sGuid +  " lengthOfSMsgXML: " + lengthOfSMsgXML + " sMsgXML: " + sMsgXML;
	}
}
