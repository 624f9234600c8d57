/*
 * Parses a QGroup setting reply: transaction id, result, group id and a message setting, then logs
 * it.
 */
package com.elretor.network.packages;

import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class QGroupSettingInpPacket extends CommonInPacket {

	private int unRet;
	private int unGroupId;
	private short unMsgSetting;
	
	
	
	
	public QGroupSettingInpPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
		unRet = body.getInt();
		unGroupId = body.getInt();
		// A short, so only two bytes, unlike the int fields before it.
		unMsgSetting = body.getShort();
		LogFactory.d("",toString());
	}
	
	@Override
	public String toString() {
		return "ExitQgroupInPacket [transid=" + getTransId() + ", ret=" + unRet + ", qgroup_id=" + unGroupId
				+ " setting=" + unMsgSetting + "]";
	}
	
	public int getMsgSetting()
	{
		// Negative values map to 0; others keep only the low byte, e.g. 300 becomes 44.
		return unMsgSetting < 0 ? 0 : unMsgSetting & 0xff;
	}
	
	public int getGroupId()
	{
		return unGroupId;
	}
	
	public int getRet()
	{
		return unRet;
	}

}
