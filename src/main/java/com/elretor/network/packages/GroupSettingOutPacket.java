/*
 * Builds the body of a group message-setting request and holds the group id and setting for the
 * caller.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class GroupSettingOutPacket extends CommonOutPacket {

	/**
	 * The group id and setting fields are filled through setters only; GenerateGroupSettingBody
	 * takes its values as parameters.
	 */
	private int unQGroupId;

	private short unMsgSetting;

	public int getSetting() {
		return unMsgSetting;
	}

	public void setGroupSetting(short set) {
		this.unMsgSetting =  set;
	}

	public GroupSettingOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer GenerateGroupSettingBody(int aTransid, int qgroup_id, short setting) {

		// 10 bytes: the 4-byte transaction id, the 4-byte group id and the 2-byte setting. The
		// buffer is returned unflipped.
		ByteBuffer dataBuffer = ByteBuffer.allocate(10 );

		dataBuffer.putInt(aTransid);
		dataBuffer.putInt(qgroup_id); // 群号
		dataBuffer.putShort(setting);
		return dataBuffer;
	}

	public int getGroupId() {
		return unQGroupId;
	}
	
	public void setGroupId(int groupId) {
		this.unQGroupId = groupId;
	}
}
