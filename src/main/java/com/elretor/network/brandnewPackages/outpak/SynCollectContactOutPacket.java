/*
 * Builds the body for a manual sync of collected contacts and passes any body on to the common
 * outgoing packet base.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 手动同步收藏联系人OutPacket
 *
 */
public class SynCollectContactOutPacket extends CommonOutPacket {

	public SynCollectContactOutPacket(ByteBuffer aBody,short aCommand,int aCid,int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer generateBody(int tansId,int clinetUc){
		// Eight bytes: the transaction id, then the clinetUc value, each written as a big-endian
		// int.
		ByteBuffer dataBuffer = ByteBuffer.allocate(8);
		dataBuffer.putInt(tansId);
		dataBuffer.putInt(clinetUc);
		return dataBuffer;
	}
}
