/*
 * Reads a reply holding a transaction id and a four-byte result code. Unlike the other replies,
 * the result is kept in its own ret field instead of the error code, and is exposed through
 * getRet.
 */
package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class GetClientLoginNgroupdInPacket extends CommonInPacket{
	private int ret;
	public GetClientLoginNgroupdInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		this.setTransId(body.getInt());
		this.ret = body.getInt();
		LogFactory.d("GetClientLoginNgroupdInPacket...", this.toString());
	}
	public int getRet() {
		return ret;
	}
	@Override
	public String toString() {
		return "GetClientLoginNgroupdInPacket [transid="+getTransId() +", ret=" + ret  + "]";
	}
}
