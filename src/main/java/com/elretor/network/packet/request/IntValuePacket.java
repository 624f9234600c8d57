/*
 * Builds an 8-byte request body of transaction id and an int value; the value field and its
 * accessors are separate state that encode does not touch.
 */
package com.elretor.network.packet.request;

import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class IntValuePacket extends CommonOutPacket {
	
	private int value;
	
	public IntValuePacket(ByteBuffer buffer, short cmd, int cid, int uid) {
		super(buffer, cmd, cid, uid);
	}

	public void setValue(int value){
		this.value = value;
	}
	
	public int getValue(){
		return  value;
	}
	
	public static ByteBuffer encode(int transId, int value){	
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.putInt(transId);
		bb.putInt(value);
		return bb;
	}
}
