/*
 * Reads a single int result code right after the base constructor, and getRet returns it.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class SimpleResultInPacket extends CommonInPacket {
	private int ret23;

	public SimpleResultInPacket(ByteBuffer ab, int size) {
		super(ab, size);
		this.ret23 = 0;
		this.ret23 = bodyBuffer.getInt();
	}

	public int getRet() {
		return this.ret23;
	}
}
