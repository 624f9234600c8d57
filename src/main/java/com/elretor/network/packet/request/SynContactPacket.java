/*
 * Builds an 8-byte body of transaction id and the clientUc int and logs both values; the
 * constructor also logs cid and uid whenever a packet object is created.
 */
package com.elretor.network.packet.request;

import com.elretor.network.packet.CommonOutPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class SynContactPacket extends CommonOutPacket {
	public SynContactPacket(ByteBuffer buff, short cmd, int cid, int uid) {
		super(buff, cmd, cid, uid);
		AppLog.logDebug("SynContactOutPacket", "cid = "+cid+", uid = "+uid);
	}
	  
	public static ByteBuffer encode(int transId, int clientUc) {
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.putInt(transId);
		bb.putInt(clientUc);
		AppLog.logDebug("SynContactOutPacket", "transId = "+transId+", clientUc="+clientUc);
		return bb;
	}
}
