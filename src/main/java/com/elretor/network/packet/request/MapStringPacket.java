/*
 * Encodes a transaction id and an entry count, then for each map entry its int key, a
 * length-prefixed string from StringCodec.toUtf16Bytes, and the same int v.
 */
package com.elretor.network.packet.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;
import java.util.Map;

public class MapStringPacket extends CommonOutPacket {
	
	public MapStringPacket(ByteBuffer bb, short cmd, int cid, int uid) {
		super(bb, cmd, cid, uid);
	}

	public static ByteBuffer encode(int transId, Map<Integer, String> map,int v) {
		int valLen = 0;

		for (String str : map.values()) {
			byte[] mb = StringCodec.toUtf16Bytes(str);
			valLen += mb.length;
		}
		// Size is 8 for the id and count, plus 12 per entry for key, length prefix and v, plus the
		// summed string bytes; for example, two entries of 4 and 6 bytes give 8+24+10=42.
		ByteBuffer bb = ByteBuffer.allocate(8 + map.size() * 4 * 3 + valLen);

		bb.putInt(transId);
		bb.putInt(map.size());
		byte[] bs;
		for (int k : map.keySet()) {
			bb.putInt(k);
			String str = map.get(k);
			if (str == null)
				str = "";
			bs = StringCodec.toUtf16Bytes(str);
			bb.putInt(bs.length);
			bb.put(bs);
			bb.putInt(v);
		}
		return bb;
	}
	
}
