/*
 * Reads a reply made of a four-byte transaction id followed by an error code stored in a single
 * byte, read with get instead of getInt.
 */
package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

public class QrLoginAuthorizeResponseInPacket extends CommonInPacket{
	public QrLoginAuthorizeResponseInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		this.setTransId(body.getInt());
		this.setErrCode(body.get());
	}
}
