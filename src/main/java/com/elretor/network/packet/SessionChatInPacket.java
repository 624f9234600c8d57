/*
 * Parses exactly as QGroupChatInPacket, then logs itself at debug level; toString only prefixes
 * the parent's text with a label.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class SessionChatInPacket extends QGroupChatInPacket {
	public SessionChatInPacket(ByteBuffer buf, int Length) {
		super(buf, Length);
		AppLog.logDebug("", this.toString());
	}
	
	@Override
	public String toString() {
		return "SessionChatInPacket " + super.toString();
	}

}
