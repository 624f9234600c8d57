/*
 * Parses a reply of transaction id, status, an int code and a flag. The flag is read with
 * getShort, so it takes two bytes, not four.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class CodeFlagInPacket extends CommonInPacket {
	private int  code;
	private short  flag;

	public CodeFlagInPacket(ByteBuffer in, int len) {
		super(in, len);
		setTransid(bodyBuffer.getInt());
		setStatus(bodyBuffer.getInt());

		code = bodyBuffer.getInt();
		flag = bodyBuffer.getShort();
	}

	public int getCode() {
		return code;
	}

	public short getFlag() {
		return flag;
	}

}
