/*
 * Parses the same single int as GroupNoticeInPacket; getSessionId returns the value getGroupId
 * holds, and toString adds a label.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

/**
 * 新对话讯息通知
 * 
 */
public class SessionNewMsgNoticeInPacket extends GroupNoticeInPacket {

	// ---------------------- Public methods ----------------------
	public SessionNewMsgNoticeInPacket(ByteBuffer data, int len) {
		super(data, len);
	}

	public int getSessionId() {
		return this.getGroupId();
	}

	@Override
	public String toString() {
		return "NewMsgNoticeSessionInPacket " + super.toString();
	}

}
