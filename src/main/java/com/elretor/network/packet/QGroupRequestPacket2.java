/*
 * Packs two ints into an 8-byte buffer, leaving the position at the end.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupRequestPacket2 extends CommonOutPacket {

	public QGroupRequestPacket2(ByteBuffer body, short operation,
			int cid, int uid) {
		super(body, operation, cid, uid);
		
	}
	public static ByteBuffer packInts2(int a ,int b){
		ByteBuffer body=ByteBuffer.allocate(8);
		body.putInt(a);
		body.putInt(b);
		return body;
	}
	

}
