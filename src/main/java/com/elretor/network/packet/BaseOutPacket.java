/*
 * Base for outgoing packets, holding the body, command, mode, status and a per-packet seqId. The
 * send and receive sequence counters are static, so every instance shares them; subclasses such as
 * LoginOutPacket draw numbers with nextSendSeq and override buildHeader to encode their header.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class BaseOutPacket extends PacketBase {
	public static int INITIAL_ID = 1;
	protected static int sendSeq = INITIAL_ID;/* 发包序列号 */
	protected static int recvSeq = INITIAL_ID;

	protected long timestamp;

	public BaseOutPacket() {
	}

	/**
	 * serviceType becomes the body limit plus the given header length: a 40-byte body with a
	 * 29-byte header gives 69.
	 */
	public BaseOutPacket(ByteBuffer data, int cmd, short header_length_of_this_class) {
		this.bodyBuffer = data;
		this.serviceType = (short) (data.limit() + header_length_of_this_class);
		this.command = cmd;
	}

	// ---------------------- Get/set methods ----------------------

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void buildHeader() {

	}

	/**
	 * Advances the shared counter, masks it to 31 bits and skips zero: from 0x7FFFFFFF the
	 * increment gives 0x80000000, the mask gives 0, and the counter restarts at INITIAL_ID.
	 */
	protected int nextSendSeq() {
		sendSeq = ++sendSeq & 0x7FFFFFFF;
		if (sendSeq == 0)
			sendSeq = INITIAL_ID;
		return sendSeq;
	}

	protected int nextRecvSeq() {
		recvSeq = ++recvSeq & 0x7FFFFFFF;
		if (recvSeq == 0)
			recvSeq = INITIAL_ID;
		return recvSeq;
	}
	
	public void setSeqId(int seqId) {
		this.seqId = seqId;
	}

	public int getSeqId() {
		return seqId;
	}

	public int getSequence() {
		return seqId;
	}

	/** The transaction id (seqId) written into the body. */
	public int getTransId() {
		return seqId;
	}

	protected int mode = 1;
	protected int status = 0;

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
	/**
	 * Stays -1 until setSeqId is called; getSeqId, getSequence and getTransId all return this same
	 * value.
	 */
	protected int seqId = -1;
}
