/*
 * Reads the reply to deleting a contact: a four-byte transaction id followed by a four-byte error
 * code, stored through the CommonInPacket setters and logged.
 */
package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class DeleteContactInPacket extends CommonInPacket{
	private static final String TAG = "DeleteContactInPacket";
	public DeleteContactInPacket(ByteBuffer buf, int bodyLen) {
		super(buf, bodyLen);
		setTransId(body.getInt());
		setErrCode(body.getInt());
		LogFactory.d(TAG, "transId = " + getTransId() + ", errCode = " + getErrCode());
	}
}
