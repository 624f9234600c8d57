/*
 * Parses a page of messages: a transaction id, result, an int end flag, a total and itemCount
 * entries. Each entry holds the sender cid and uid plus two length-prefixed UTF-16 strings, and is
 * stored as a GuidMsgInfo.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.offline.GuidMsgInfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class MultiItemInPacket extends CommonInPacket {
	private int result;
	private int total;
	private int itemCount;
	private GuidMsgInfo[] items;

	// ---------------------- Public methods ----------------------
	public MultiItemInPacket(ByteBuffer data, int len) {
		super(data, len);

		setTransid(bodyBuffer.getInt());
		result = bodyBuffer.getInt();
		setEndFlag(bodyBuffer.getInt());

		total = bodyBuffer.getInt();
		itemCount = bodyBuffer.getInt();
		// Each entry takes at least 16 bytes (two ids and two lengths), so with 40 bytes left at
		// most 2 entries pass before the array is allocated.
		if (itemCount < 0 || itemCount > bodyBuffer.remaining() / 16) {
			throw new BufferUnderflowException();
		}
		items = new GuidMsgInfo[itemCount];
		for (int i = 0; i < itemCount; i++) {
			items[i] = new GuidMsgInfo();
			items[i].setFromCid(bodyBuffer.getInt());
			items[i].setFromUid(bodyBuffer.getInt());
			int lengthOfSGuid = bodyBuffer.getInt();
			// Entries vary in size, so each string length is checked against the bytes still
			// remaining.
			if (lengthOfSGuid < 0 || lengthOfSGuid > bodyBuffer.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] strbytes = new byte[lengthOfSGuid];
			bodyBuffer.get(strbytes);
			String sGuid = StringCodec.decodeUtf16Bytes(strbytes);
			items[i].setLengthOfSGuid(lengthOfSGuid);
			items[i].setSGuid(sGuid);

			int lengthOfSMsgXml = bodyBuffer.getInt();
			if (lengthOfSMsgXml < 0 || lengthOfSMsgXml > bodyBuffer.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] strbytes2 = new byte[lengthOfSMsgXml];
			bodyBuffer.get(strbytes2);
			String sMsgXml = StringCodec.decodeUtf16Bytes(strbytes2);
			items[i].setLengthOfSMsgXml(lengthOfSMsgXml);
			items[i].setSMsgXml(sMsgXml);
		}
	}
}
