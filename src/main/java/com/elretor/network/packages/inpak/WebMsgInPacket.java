/*
 * Reads a message pushed by the server that has no transaction id. It holds the sender's cid and
 * uid, a content type, and then the content as a four-byte length followed by that many bytes,
 * decoded with StringUtils.UNICODE_TO_UTF8.
 */
package com.elretor.network.packages.inpak;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class WebMsgInPacket extends CommonInPacket{
	private int fromUser_cid;
	private int fromUser_uid;
	private int contentType;
	private String content;
	public WebMsgInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		this.fromUser_cid = body.getInt();
		this.fromUser_uid = body.getInt();
		this.contentType = body.getInt();
		
		// A zero length yields an empty byte array. A negative length, or one beyond the remaining
		// bytes (for example length 10 with 6 bytes left), throws BufferUnderflowException instead
		// of allocating.
		int contentLen = body.getInt();
		if (contentLen < 0 || contentLen > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] contentByte = new byte[contentLen];
		body.get(contentByte);
		this.content = StringUtils.UNICODE_TO_UTF8(contentByte);
		
		LogFactory.d("WebMsgInPacket...", this.toString());
	}
	@Override
	public String toString() {
		return "WebMsgInPacket [fromUser_cid="+fromUser_cid+", fromUser_uid="+fromUser_uid
				+", contentType="+contentType+", content="+content+"]";
	}
	public int getFromUser_cid() {
		return fromUser_cid;
	}
	public int getFromUser_uid() {
		return fromUser_uid;
	}
	public int getContentType() {
		return contentType;
	}
	public String getContent() {
		return content;
	}
}
