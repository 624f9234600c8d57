/*
 * Decodes a page of offline session records. The header holds the transaction id, a result code,
 * an end flag, a total count and the count in this page. When the total is positive, the
 * constructor reads num records; each has six ints followed by two length-prefixed UTF-16 strings,
 * the session name and the text. Count and length checks throw BufferUnderflowException before
 * anything is allocated, so a malformed body aborts construction.
 */
package com.elretor.network.packet;

import com.elretor.common.CommonConfig;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.offline.SessionsOffline;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class GetQGroupOfflineInPacket2 extends CommonInPacket {
	private int ret20;
	private int totalNum;
	private int num;
	/**
	 * Stays null when totalNum is zero or negative, even if num is positive.
	 */
	private SessionsOffline[] qgroupOfflines = null;
	private int msgId;

	public GetQGroupOfflineInPacket2(ByteBuffer ab, int size) {
		super(ab, size);
		setTransid(this.bodyBuffer.getInt());
		ret20 = this.bodyBuffer.getInt();
		setEndFlag(this.bodyBuffer.getInt());
		totalNum = this.bodyBuffer.getInt();
		num = this.bodyBuffer.getInt();
		if (totalNum > 0) {
			// Each record needs at least 28 bytes: six ints plus the first length prefix. A larger
			// count cannot fit, so it is rejected up front; for example, 100 bytes left allows at
			// most 100 / 28 = 3 records.
			if (num < 0 || num > this.bodyBuffer.remaining() / 28) {
				throw new BufferUnderflowException();
			}
			qgroupOfflines = new SessionsOffline[num];
			for (int i = 0; i < num; i++) {
				qgroupOfflines[i] = new SessionsOffline();
				qgroupOfflines[i].setMsgId(this.bodyBuffer.getInt());
				qgroupOfflines[i].setMsgType(this.bodyBuffer.getInt());
				qgroupOfflines[i].setCid(this.bodyBuffer.getInt());
				qgroupOfflines[i].setUid(this.bodyBuffer.getInt());
				qgroupOfflines[i].setSessionId(this.bodyBuffer.getInt());
				qgroupOfflines[i].setQuerySessionId((this.bodyBuffer.getInt()));
				int stringLen = this.bodyBuffer.getInt();
				// If the name length exceeds CommonConfig.pageSizeBytes, both strings are still
				// consumed so the next record starts at the right offset, but the name and text
				// stay unset.
				if (stringLen <= CommonConfig.pageSizeBytes) {
					byte[] tempStr = readBytes(stringLen);
					qgroupOfflines[i].setSessionName(StringCodec
							.decodeUtf16Bytes(tempStr));
					stringLen = this.bodyBuffer.getInt();
					tempStr = readBytes(stringLen);
					qgroupOfflines[i].setText(StringCodec
							.decodeUtf16Bytes(tempStr));
				} else {
					readBytes(stringLen);
					readBytes(this.bodyBuffer.getInt());
				}
			}
		}
		AppLog.logDebug("", toString());
	}

	/**
	 * Rejects a negative length, or one longer than what remains, before allocating; a length of 0
	 * returns an empty array and consumes nothing.
	 */
	private byte[] readBytes(int len) {
		if (len < 0 || len > this.bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] bytes = new byte[len];
		this.bodyBuffer.get(bytes);
		return bytes;
	}

	public String toString() {
		return "GetQGroupOfflineInPacket [transid=" + getTransid() + ", ret="
				+ ret20 + ", endflag=" + getEndFlag() + ", totalNum="
				+ totalNum + ", num=" + num + ", qgroupOfflines="
				+ Arrays.toString(qgroupOfflines) + ", msgid=" + msgId + "]";
	}

	public int getRet() {
		return this.ret20;
	}

	/**
	 * Returns the same array as getQgroupOfflines, not a copy.
	 */
	public SessionsOffline[] getOfflines() {
		return getQgroupOfflines();
	}

	public SessionsOffline[] getQgroupOfflines() {
		return this.qgroupOfflines;
	}
}
