/*
 * Parses a refused-invitation reply. The result int is read by the field initializer, and cid and
 * uid follow only when it is 0.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class RefuseInviteMeExternalContactInPacket extends CommonInPacket {

	public int getRet() {
		return ret;
	}

	public int getCid() {
		return cid;
	}

	public int getUid() {
		return uid;
	}

	private int ret = body.getInt();
	private int cid;
	private int uid;
	
	public RefuseInviteMeExternalContactInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		if (ret == 0) {
			cid = body.getInt();
			uid = body.getInt();
		}
	}
}
