/*
 * Decodes one page of offline group chat messages. The constructor reads transid, result, group
 * id, end flag, total count and this page's count. It then builds one OfflineQgroupChatMsg per
 * entry, each made of five ints and a length-prefixed UTF-16 text. The whole layout is read
 * whatever the result is, and the parsed packet is logged.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.offline.OfflineQgroupChatMsg;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class GetOfflineQGroupChatMsgInPacket extends CommonInPacket {

	private int result;
	private int qgroupId;
	private int totalNum;
	private int num;
	private OfflineQgroupChatMsg[] msgs;

	public GetOfflineQGroupChatMsgInPacket(ByteBuffer backingBuffer, int length) {
		super(backingBuffer, length);

		setTransid(bodyBuffer.getInt());
		result = bodyBuffer.getInt();
		qgroupId = bodyBuffer.getInt();
		setEndFlag(bodyBuffer.getInt());
		totalNum = bodyBuffer.getInt();
		// 24 bytes is the fixed part of one entry (five ints plus the text length int). With 100
		// bytes left, 100 / 24 = 4 entries is the most accepted, so a larger count throws before
		// the array is made.
		num = checkLength(bodyBuffer, bodyBuffer.getInt(), 24);

		msgs = new OfflineQgroupChatMsg[num];
		for (int i = 0; i < num; i++) {

			msgs[i] = new OfflineQgroupChatMsg();
			msgs[i].setType(bodyBuffer.getInt());
			msgs[i].setFromCid(bodyBuffer.getInt());
			msgs[i].setFromUid(bodyBuffer.getInt());
			msgs[i].setTime(bodyBuffer.getInt());
			msgs[i].setMsgId(bodyBuffer.getInt());

			int strlength = bodyBuffer.getInt();
			byte[] bytes = new byte[checkLength(bodyBuffer, strlength, 1)];
			bodyBuffer.get(bytes);
			msgs[i].setMsg(StringCodec.decodeUtf16Bytes(bytes));

		}
		AppLog.logDebug("", toString());
	}

	/**
	 * Throws BufferUnderflowException for a negative length or one beyond remaining / unitSize
	 * whole units; otherwise it returns the length unchanged.
	 */
	private static int checkLength(ByteBuffer buffer, int length, int unitSize) {
		if (length < 0 || length > buffer.remaining() / unitSize) {
			throw new BufferUnderflowException();
		}
		return length;
	}

	@Override
	public String toString() {
		return "GetOfflineQGroupChatMsgInPacket [transid=" + getTransid() + ", ret=" + result + ", qgroup_id=" + qgroupId + ", endflag=" + getEndFlag() + ", totalNum=" + totalNum
				+ ", num=" + num + ", offlineQgroupChatMsgs=" + Arrays.toString(msgs) + "]";
	}

}
