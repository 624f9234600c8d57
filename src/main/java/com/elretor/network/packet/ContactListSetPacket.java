/*
 * Builds a body of cid, uid, a pair count, the contactor and group id pairs, then a
 * length-prefixed UTF-16 group name, in the same layout as ContactListPacket.
 */
package com.elretor.network.packet;

import com.elretor.task.IntPair;
import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 设置好友组长度、列表和名字
 */
public class ContactListSetPacket extends CommonOutPacket {
	private int count;
	private List contacts = null;

	public ContactListSetPacket(ByteBuffer data, short command, int cid,
			int uid, List contacts) {
		super(data, command, cid, uid);
		this.contacts = contacts;
	}

	// ------------------ Get/Set methods -------------------------

	public int getCount() {
		return count;
	}

	/**
	 * Only stores the field; buildPacket takes its own count argument and does not read this one.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	// ---------------------- Public Methods ----------------------

	public static ByteBuffer buildPacket(int cid, int uid, int count,
			List contacts, String groupName) {
		// 构造包体

		ByteBuffer data = ByteBuffer.allocate(4 + 4 + 4 + count * 8 + 4
				+ StringCodec.toUtf16Bytes(groupName).length);

		// The allocated size is 12 + 8 per pair + 4 + name bytes; one pair and a 4-byte name give
		// 32.
		data.putInt(cid);
		data.putInt(uid);
		data.putInt(count);
		// contacts must hold at least count IntPair items; fewer items throw
		// IndexOutOfBoundsException, and items of other types throw ClassCastException.
		for (int i = 0; i < count; i++) {
			data.putInt(((IntPair) contacts.get(i)).getFirst());
			data.putInt(((IntPair) contacts.get(i)).getSecond());
		}

		data.putInt(StringCodec.toUtf16Bytes(groupName).length);
		data.put(StringCodec.toUtf16Bytes(groupName));
		return data;
	}

}
