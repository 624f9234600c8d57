/*
 * Reads only the result int from the body; the cid and uid lists start empty, with index at 0.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ListInPacket extends CommonInPacket {
	private List cids;
	private List uids;
	private int result;
	private int index;

	// ---------------------- Public methods ----------------------
	public ListInPacket(ByteBuffer data, int len) {
		super(data, len);

		cids = new ArrayList();
		uids = new ArrayList();

		result = bodyBuffer.getInt();
		index = 0;
	}

}
