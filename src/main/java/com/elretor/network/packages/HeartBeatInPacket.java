/*
 * Parses an incoming heartbeat packet by reading one int time value from the body after the common
 * constructor runs.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class HeartBeatInPacket extends CommonInPacket {
	private int time = 0;

	public HeartBeatInPacket(ByteBuffer data, int bodyLen) {
		super(data, bodyLen);
		time = body.getInt();
	}

	public int getTime() {
		return time;
	}
}
