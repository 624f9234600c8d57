/*
 * Parses a list reply: a short result code and, only when it is 0, an end flag, a version and
 * count pairs of contactor and group ids.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupListPacket extends CommonInPacket {
	private int version;
	private int count;
	private int[] contactorIds;
	private int[] groupIds;
	/**
	 * Field initializers run after super(data, len) returns and before the constructor body, so
	 * this reads the first short of the body.
	 */
	private short resultCode=bodyBuffer.getShort();

	public GroupListPacket(ByteBuffer data, int len) {
		super(data, len);
		// the list only follows when the result code is 0
		if(resultCode==0)
		{
			setEndFlag(bodyBuffer.get());
			version = bodyBuffer.getInt();
			count = bodyBuffer.getInt();
			// Each entry is two ints, so count may be at most remaining/8; with 20 bytes left, up
			// to 2 entries are allowed.
			if (count < 0 || count > bodyBuffer.remaining() / 8) {
				throw new BufferUnderflowException();
			}
	
			contactorIds = new int[count];
			groupIds = new int[count];
	
			for (int i = 0; i < count; i++) {
				contactorIds[i] = bodyBuffer.getInt();
				groupIds[i] = bodyBuffer.getInt();
				AppLog.logError("InnerContactorListItem", "group_id["+i+"] :" +groupIds[i]);
			}
		}

	}
}
