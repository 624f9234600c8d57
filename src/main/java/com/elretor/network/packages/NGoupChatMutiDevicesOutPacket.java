/*
 * Wraps an already built body, command and sender ids in an outgoing packet for multi-device group
 * chat. It has no body builder of its own.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class NGoupChatMutiDevicesOutPacket extends CommonOutPacket {
	public NGoupChatMutiDevicesOutPacket(ByteBuffer aBody,short aCommand,int aCid,int aUid)
	{
		super(aBody,aCommand,aCid,aUid);
	}

}
