/*
 * Decodes a group user list. Transid, result, group id and a count are read unconditionally, then
 * count cid/uid pairs fill two parallel arrays, and the packet is logged. Because nothing branches
 * on result, even a failure reply must carry the count field.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class GetQGroupUserListInPacket extends CommonInPacket {

	private int result;
	private int qgroupId;
	private int num;
	private int[] cids;
	private int[] uids;

	public GetQGroupUserListInPacket(ByteBuffer backingBuffer, int length) {
		super(backingBuffer, length);
		setTransid(bodyBuffer.getInt());
		result = bodyBuffer.getInt();
		qgroupId = bodyBuffer.getInt();
		// Eight bytes per pair. A negative count, or one past remaining / 8, throws before the
		// arrays are created.
		num = checkLength(bodyBuffer, bodyBuffer.getInt(), 8);

		cids = new int[num];
		uids = new int[num];
		for (int i = 0; i < num; i++) {
			cids[i] = bodyBuffer.getInt();
			uids[i] = bodyBuffer.getInt();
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
		return "GetQGroupUserListInPacket [transid=" + getTransid() + ", ret=" + result + ", qgroup_id=" + qgroupId + ", num=" + num + ", cids=" + Arrays.toString(cids)
				+ ", uids=" + Arrays.toString(uids) + "]";
	}

}
