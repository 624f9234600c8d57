/*
 * Packs three ints, in argument order, into a 12-byte buffer, leaving the position at the end.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupRequestPacket3 extends CommonOutPacket {

	public QGroupRequestPacket3(ByteBuffer body, short operation,
			int cid, int uid) {
		super(body, operation, cid, uid);
		
	}
	
	public static ByteBuffer packInts3(int a ,int b ,int c)
	{
		ByteBuffer body=ByteBuffer.allocate(12);
		body.putInt(a);
		body.putInt(b);
		body.putInt(c);
		return body;
	}

}
