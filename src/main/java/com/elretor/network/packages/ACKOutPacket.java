/*
 * Builds an acknowledgement packet. Its 8-byte body holds a transaction id and then a command id,
 * each as a big-endian int.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class ACKOutPacket extends CommonOutPacket {

	public ACKOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer GenerateACKBody(int transID, int commandID)
	{
		ByteBuffer dataBuffer = ByteBuffer.allocate(8);
		dataBuffer.putInt(transID);
		dataBuffer.putInt(commandID);
		return  dataBuffer;
	}

}
