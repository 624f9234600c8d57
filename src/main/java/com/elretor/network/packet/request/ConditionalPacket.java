package com.elretor.network.packet.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class ConditionalPacket extends CommonOutPacket {
	public ConditionalPacket(ByteBuffer bb, short cmd, int svc, int cls) {
		super(bb, cmd, svc, cls);
	}

	/**
	 * Only flag 1 carries the tail of three ints, a length prefix and the UTF-16 param4. Any other
	 * flag gives an 8-byte body.
	 */
	public static ByteBuffer encode(int transId,int flag,int param1,int param2,int param3,String param4) {		
		int extra = 0;
		byte[] bs = null;
		if(flag == 1){
			bs = StringCodec.toUtf16Bytes(param4);
			// 16 covers param1 to param3 plus the length prefix.
			extra = 16 + bs.length;
		}
		ByteBuffer bb = ByteBuffer.allocate(8 + extra);		
		bb.putInt(transId);
		bb.putInt(flag);
		
		if(flag == 1){
			bb.putInt(param1);
			bb.putInt(param2);
			bb.putInt(param3);
			bb.putInt(bs.length);
			bb.put(bs);
		}

		return bb;
	}
}
