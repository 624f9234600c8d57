/*
 * Encodes a transaction id and three strings, each turned into bytes by
 * StringCodec.toNullTerminatedUtf8Bytes and written as a 4-byte length followed by those bytes.
 */
package com.elretor.network.packet.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

/**
 * 编码三个字符串的数据包
 *
 */

public class ThreeStringPacket extends CommonOutPacket{
	public ThreeStringPacket(ByteBuffer bb, short cmd, int cid, int uid) {
		super(bb, cmd, cid, uid);
		AppLog.logDebug("QrScanActionReportOutPacket", "new a packet!!!");
	}

	public static ByteBuffer encode(int transId,String first,String second,String third) {
		byte[] first_bs = StringCodec.toNullTerminatedUtf8Bytes(first);
		byte[] second_bs = StringCodec.toNullTerminatedUtf8Bytes(second);
		byte[] third_bs = StringCodec.toNullTerminatedUtf8Bytes(third);

		// 4 for the transaction id plus 12 for the three length prefixes; for example, strings of
		// 2, 3 and 4 bytes give 25.
		ByteBuffer bb = ByteBuffer.allocate(4 + 12 + first_bs.length + second_bs.length + third_bs.length);
		bb.putInt(transId);
		// The wire order is second, first, third, not the parameter order, so callers must pass
		// arguments with that in mind.
		bb.putInt(second_bs.length);
		bb.put(second_bs);
		bb.putInt(first_bs.length);
		bb.put(first_bs);
		bb.putInt(third_bs.length);
		bb.put(third_bs);
		return bb;
	}
}
