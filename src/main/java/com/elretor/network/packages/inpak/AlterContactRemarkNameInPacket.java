/*
 * Reads the reply to a contact remark-name change. It holds a four-byte transaction id followed by
 * a four-byte error code, both stored through the CommonInPacket setters and logged at error
 * level.
 */
package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

/** C->S 更改联系人备注 返回包 */
public class AlterContactRemarkNameInPacket extends CommonInPacket{
	private static final String TAG = "AlterContactRemarkNameInPacket";
	public AlterContactRemarkNameInPacket(ByteBuffer buf, int bodyLen) {
		super(buf, bodyLen);
		setTransId(body.getInt());
		setErrCode(body.getInt());
		LogFactory.e(TAG, "transId = " + getTransId() + ", errCode = " + getErrCode());
	}
}
