/*
 * Parses a proxy heartbeat reply; a body under four bytes leaves the server time at 0.
 */
package com.elretor.network.packages.httpproxypacket;

import java.nio.ByteBuffer;

public class HttpprxyHeartBeatInPacket extends HttpproxyInPacket {
	private int m_nSrvTime = 0;

	public HttpprxyHeartBeatInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);

		  // 服务器时间
		if (body.remaining() >= 4) 
			m_nSrvTime = body.getInt();
	}

	public int getSrvTime() {
		return m_nSrvTime;
	}
}
