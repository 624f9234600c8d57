/*
 * Passes the body, command, cid and uid straight to CommonOutPacket, with no body builder of its
 * own.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class ShortCommandPacket extends CommonOutPacket {
	public ShortCommandPacket(ByteBuffer data, short command, int cid,int uid) {
		super(data, command, cid, uid);
	}
}
