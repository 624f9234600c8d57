package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class CountOnlyInPacket extends CommonInPacket {

	private int count;

	public int getCount() {
		return count;
	}

	/** The server message id of the acknowledged message. */
	public int getMsgSeq() {
		return count;
	}

	public CountOnlyInPacket(ByteBuffer in, int len) {
		super(in, len);


		setTransid(bodyBuffer.getInt());

		this.time = bodyBuffer.getLong();

		this.count = bodyBuffer.getInt();
	}

	private long time;

    /** The result code of the reply (its status). */
    public int getResult() {
        return getStatus();
    }
}
