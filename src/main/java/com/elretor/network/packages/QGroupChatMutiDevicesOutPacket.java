/*
 * Outgoing QGroup multi-device chat packet; the caller supplies the finished body, command and
 * ids.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class QGroupChatMutiDevicesOutPacket extends CommonOutPacket {

	public QGroupChatMutiDevicesOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

}
