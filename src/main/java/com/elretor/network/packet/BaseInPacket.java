package com.elretor.network.packet;

import java.nio.ByteBuffer;

public abstract class BaseInPacket extends PacketBase {
	public BaseInPacket(ByteBuffer data, int len) {
	}

	public BaseInPacket() {
	}

	protected void parseHeader(ByteBuffer hb) {
	}
}
