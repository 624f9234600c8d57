/*
 * Base for packets received from the HTTP proxy. The two-argument constructor reads the 12-byte
 * header and then copies the body into a fresh buffer. Subclasses therefore call super first and
 * then read their own fields from body, starting at position 0. The class also carries an error
 * code, a transaction id and an end flag, which all default to zero.
 */
package com.elretor.network.packages.httpproxypacket;

import com.elretor.network.packages.InPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HttpproxyInPacket extends InPacket {
	private int nErrCode = 0;
	private int nTransId = 0;
	private int nEndFlag = 0;

	public HttpproxyInPacket() {

	}

	public HttpproxyInPacket(ByteBuffer aData, int aBodyLen) {
		parseHeader(aData);
		DecodeData(aData, aBodyLen);
	}

	public int getErrCode() {
		return this.nErrCode;
	}

	public void setErrCode(int nErrCode) {
		this.nErrCode = nErrCode;
	}

	public void setTransId(int nVal) {
		this.nTransId = nVal;
	}

	public int getTransId() {
		return this.nTransId;
	}

	/**
	 * A transaction id of 0 counts as absent.
	 */
	public boolean hasTransId() {
		return (this.nTransId != 0);
	}

	public int getEndFlag() {
		return this.nEndFlag;
	}

	public void setEndFlag(int nEndFlag) {
		this.nEndFlag = nEndFlag;
	}

	// body is what follows the 12-byte header
	public void DecodeData(ByteBuffer aData, int aBodyLen) {
		// When aData has a zero limit, no body is assigned here.
		if (aData.limit() != 0) {
			// aBodyLen includes the header, so a 40-byte packet yields a 28-byte body. A value
			// below 12, or one beyond what remains, throws BufferUnderflowException.
			int length = aBodyLen - 12;
			if (length < 0 || length > aData.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] loginBinaryData = new byte[length];
			aData.get(loginBinaryData);
			this.body = ByteBuffer.wrap(loginBinaryData);
		}
	}

	@Override
	protected void parseHeader(ByteBuffer buf) {
		this.dataLen = buf.getInt();
		this.command = buf.getInt();
		this.header_seq = buf.getInt();
	}

}
