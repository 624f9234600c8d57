/*
 * Parses exactly as QGroupChatInPacket, then logs itself at debug level; toString prefixes the
 * parent's text with a fixed label.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class QGroupChatInPacket2 extends QGroupChatInPacket {
	public QGroupChatInPacket2(ByteBuffer buf, int Length) {
		super(buf, Length);
		AppLog.logDebug("", this.toString());
	}
	
	@Override
	public String toString() {
		return "QGroupChatInPacket " + super.toString();
	}
}
