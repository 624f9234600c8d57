/*
 * Creates an inbound packet with command, cid, uid, data length and header sequence all set to
 * zero, without reading any buffer.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class LocalSymbolPacket extends CommonInPacket {

	public LocalSymbolPacket(ByteBuffer aData,int aBodyLen) 
	{
		// Uses the no-argument superclass constructor, so no body buffer is parsed here.
		super();
		command    = 0;
		cid        = 0;
		uid        = 0;
		dataLen    = 0;
		header_seq = 0;
	}

}
