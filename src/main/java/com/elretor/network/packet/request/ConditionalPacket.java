package com.elretor.network.packet.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class ConditionalPacket extends CommonOutPacket {
	public ConditionalPacket(ByteBuffer bb, short cmd, int cid, int uid) {
		super(bb, cmd, cid, uid);
	}

	/**
	 * Only open flag 1 carries delay, duration, reply type, a length prefix and the UTF-16 reply.
	 * Any other flag gives an 8-byte body.
	 */
	public static ByteBuffer encode(int transId,int openFlag,int delay,int duration,int autoReplyType,String autoReply) {		
		int extra = 0;
		byte[] bs = null;
		if(openFlag == 1){
			bs = StringCodec.toUtf16Bytes(autoReply);
			// 16 covers delay, duration and autoReplyType plus the length prefix.
			extra = 16 + bs.length;
		}
		ByteBuffer bb = ByteBuffer.allocate(8 + extra);		
		bb.putInt(transId);
		bb.putInt(openFlag);
		
		if(openFlag == 1){
			bb.putInt(delay);
			bb.putInt(duration);
			bb.putInt(autoReplyType);
			bb.putInt(bs.length);
			bb.put(bs);
		}

		return bb;
	}
}
