/*
 * Reuses the single group id parse from GroupNoticeInPacket and only adds a label in toString.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

/**
 * Q群新消息通知
 * 
 */
public class QGroupNewMsgNoticeInPacket extends GroupNoticeInPacket {

	public QGroupNewMsgNoticeInPacket(ByteBuffer data, int len) {
		super(data, len);
	}

	@Override
	public String toString() {
		return "NewMsgNoticeQGroupInPacket " + super.toString();
	}
}
