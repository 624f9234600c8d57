/*
 * Decodes a page of offline group messages into QgroupOffline items. The constructor reads
 * transid, result, end flag, a total count and this page's count. Only a positive total allocates
 * the array and reads entries, each made of six ints, a group name and a text. Names longer than
 * CommonConfig.pageSizeBytes are passed over instead of decoded, and the parsed packet is logged.
 */
package com.elretor.network.packet;

import com.elretor.common.CommonConfig;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.offline.QgroupOffline;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class GetQGroupOfflineInPacket extends CommonInPacket {
	private int result;
	private int totalNum;
	private int num;
	private int msgid;
	/**
	 * Null when totalNum is 0 or less, even if num is positive; toString then prints null.
	 */
	private QgroupOffline[] offlines;

	public GetQGroupOfflineInPacket(ByteBuffer backingBuffer, int length) {
		super(backingBuffer, length);
		setTransid(bodyBuffer.getInt());
		result = bodyBuffer.getInt();
		setEndFlag(bodyBuffer.getInt());

		totalNum = bodyBuffer.getInt();
		num = bodyBuffer.getInt();
		if (totalNum > 0) {
			// 28 bytes is the six ints plus the name length that start every entry; 84 bytes
			// remaining allows at most 3 entries. The check runs only when totalNum is positive.
			offlines = new QgroupOffline[checkLength(bodyBuffer, num, 28)];

			for (int i = 0; i < num; i++) {
				QgroupOffline item = offlines[i] = new QgroupOffline();

				item.setMsgId(bodyBuffer.getInt());
				item.setMsgType(bodyBuffer.getInt());
				item.setCid(bodyBuffer.getInt());
				item.setUid(bodyBuffer.getInt());
				item.setQgroupId(bodyBuffer.getInt());
				item.setQueryGroupId(bodyBuffer.getInt());

				int strlength = bodyBuffer.getInt();
				// A name length above CommonConfig.pageSizeBytes skips both strings. Name and text
				// are left unset, and their bytes and the text length are passed over.
				if (strlength <= CommonConfig.pageSizeBytes) {
					byte[] bytes = new byte[checkLength(bodyBuffer, strlength, 1)];
					bodyBuffer.get(bytes);
					item.setGroupName(StringCodec.decodeUtf16Bytes(bytes));

					strlength = bodyBuffer.getInt();
					bytes = new byte[checkLength(bodyBuffer, strlength, 1)];
					bodyBuffer.get(bytes);
					item.setText(StringCodec.decodeUtf16Bytes(bytes));
				} else {
					// checkLength keeps the new position within the remaining bytes. An oversized
					// length therefore raises BufferUnderflowException rather than the
					// IllegalArgumentException that position throws past the limit.
					bodyBuffer.position(bodyBuffer.position() + checkLength(bodyBuffer, strlength, 1));
					strlength = bodyBuffer.getInt();
					bodyBuffer.position(bodyBuffer.position() + checkLength(bodyBuffer, strlength, 1));
				}
			}
		}
		AppLog.logDebug("", toString());
	}

	private static int checkLength(ByteBuffer buffer, int length, int unitSize) {
		if (length < 0 || length > buffer.remaining() / unitSize) {
			throw new BufferUnderflowException();
		}
		return length;
	}

	@Override
	public String toString() {
		return "GetQGroupOfflineInPacket [transid="+getTransid()+", ret=" + result + ", endflag=" + getEndFlag() + ", totalNum=" + totalNum + ", num=" + num + ", qgroupOfflines="
				+ Arrays.toString(offlines) + ", msgid="+ msgid+"]";
	}

	public int getRet() {
		return result;
	}

	public QgroupOffline[] getOfflines() {
		return offlines;
	}

	public QgroupOffline[] getQgroupOfflines() {
		return getOfflines();
	}
}
