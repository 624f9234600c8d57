/*
 * Reads a reply whose body holds only a four-byte transaction id, kept through setTransId.
 * toString reports that id and is used for the debug log on construction.
 */
package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class GetNgroupChatInPacket extends CommonInPacket{
	public GetNgroupChatInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		this.setTransId(body.getInt());
		LogFactory.d("GetNgroupChatInPacket...", this.toString());
	}
	@Override
	public String toString() {
		return "GetNgroupChatInPacket [transid="+getTransId()+"]";
	}
}
