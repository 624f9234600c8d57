/*
 * Parses a pushed message with no transaction id: sender cid and uid, a content type, then a
 * length-prefixed byte run decoded by StringCodec into content, and then logs the result.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class WebMsgInPacket extends CommonInPacket {
	private int fromUserCid;
	private int fromUserUid;
	private int contentType;
	private String content;

	public WebMsgInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.fromUserCid = this.buffer.getInt();
		this.fromUserUid = this.buffer.getInt();
		this.contentType = this.buffer.getInt();
		int contentLength = this.buffer.getInt();
		// Rejects a negative length or one exceeding what is left; for example, length 40 with 30
		// bytes remaining throws before the array is made.
		if (contentLength < 0 || contentLength > this.buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] contentByte = new byte[contentLength];
		this.buffer.get(contentByte);
		this.content = StringCodec.decodeUtf16Bytes(contentByte);
		
		AppLog.logDebug("WebMsgInPacket...", this.toString());
	}

	@Override
	public String toString() {
		return "WebMsgInPacket [fromUser_cid=" + fromUserCid + ", fromUser_uid=" + fromUserUid + ", contentType="
				+ contentType + ", content=" + content + "]";
	}

	public int getContentType() {
		return contentType;
	}
	
}
