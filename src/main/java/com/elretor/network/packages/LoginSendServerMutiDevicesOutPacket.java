/*
 * Builds the body for sending a text message across multiple devices, with a fixed list of
 * device-type bytes embedded after the transaction id.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class LoginSendServerMutiDevicesOutPacket extends CommonOutPacket {
	/**
	 * Shared by every body built here. Its length is written as a single byte, and its size is
	 * baked into the 14-byte fixed allocation below.
	 */
	private static byte equipment[] = {0,2,3,4,5};
	public LoginSendServerMutiDevicesOutPacket(ByteBuffer aBody,short aCommand,int aCid,int aUid)
	{
		super(aBody,aCommand,aCid,aUid);
	}
	
	public static ByteBuffer GenerateLoginSendServerMutiDevicesBody(int transid,String msg){
		
		byte[] byteData = StringUtils.ToUnicode(msg);
		// 14 = 4 (transid) + 1 (count byte) + 5 (equipment entries) + 4 (message length). Changing
		// the equipment array requires updating this constant.
		ByteBuffer dataBuffer = ByteBuffer.allocate(14 + byteData.length);
		dataBuffer.putInt(transid);
		dataBuffer.put((byte)equipment.length);
		dataBuffer.put(equipment);
		dataBuffer.putInt(byteData.length);
		dataBuffer.put(byteData);

		return dataBuffer;
	}
}
