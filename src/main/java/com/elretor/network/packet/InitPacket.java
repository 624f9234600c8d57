/*
 * Creates a packet whose header fields are zeroed, ignoring hb and len.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class InitPacket extends CommonInPacket {

	public InitPacket(ByteBuffer hb, int len) {

		this.command = 0;
		this.ret = 0;
		this.sessionId = 0;
		this.serviceType = 0;
		this.length = 0;

	}
}
