/*
 * Wraps an inbound buffer using only what CommonInPacket reads.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 
 * @ClassName: ExitInPacket
 * @Description: (下线包)
 */
public class ExitInPacket extends CommonInPacket {

	public ExitInPacket(ByteBuffer buf, int length) {
		super(buf,length);
	}
}
