/*
 * Wraps a packet that updates the user's own status; the body is only the status as one 2-byte
 * short.
 */
package com.elretor.network.packages.outpack;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class UpdateSelfStatusOutPacket extends CommonOutPacket {
	public UpdateSelfStatusOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer GenerateUpdateSelfStatusBody(short status) {
		ByteBuffer dataBuffer = ByteBuffer.allocate(2);
		dataBuffer.putShort(status);
		return dataBuffer;
	}
}
