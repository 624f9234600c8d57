/*
 * Builds a heartbeat request for the proxy. Unlike the other outgoing proxy packets, the
 * constructor neither flips nor copies the given buffer. MakeHeader writes whatever dataLen and
 * command the super constructor stored, followed by a new sequence number.
 */
package com.elretor.network.packages.httpproxypacket;

import com.elretor.network.packages.OutPacket;

import java.nio.ByteBuffer;

public class HttpprxyHeartBeatOutPacket extends OutPacket {
	
	public HttpprxyHeartBeatOutPacket(ByteBuffer aData, int aCommand) {
		super(aData, aCommand, (short) 12);
		MakeHeader();
	}

	@Override
	public void MakeHeader() {
		ByteBuffer headerBuffer;

		// Only 12 of the 32 allocated bytes are used, and flip trims the copied header to those
		// 12.
		headerBuffer = ByteBuffer.allocate(32);

		headerBuffer.putInt(dataLen);
		headerBuffer.putInt(command);

		this.header_seq = getGlobalUniqueHttpproxySeq();
		headerBuffer.putInt(this.header_seq);

		headerBuffer.flip();

		byte[] loginBinaryData = new byte[headerBuffer.limit()
				- headerBuffer.position()];
		headerBuffer.get(loginBinaryData);

		this.header = ByteBuffer.wrap(loginBinaryData);
	}

}
