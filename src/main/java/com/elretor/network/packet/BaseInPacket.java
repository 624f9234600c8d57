/*
 * Abstract base for received packets: subclasses fill the inherited header fields and bodyBuffer,
 * and this class adds an enabled flag, true by default, and a transaction id that body parsers
 * store through setTransid.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public abstract class BaseInPacket extends com.elretor.network.packages.InPacket {
	public BaseInPacket(ByteBuffer data, int len) {
	}

	public BaseInPacket() {
	}

	/**
	 * Empty by default; EncryptedLoginInPacket overrides it to read its clear header fields from
	 * hb and advance its position.
	 */
	protected void parseHeader(ByteBuffer hb) {
	}

	private boolean enabled = true;

	private int transid = 0;

	/** The plain body. */
	public ByteBuffer getBuffer() {
		return bodyBuffer;
	}

	/** The header sequence: a reply carries the sequence of its request. */
	public int getMsgId() {
		return length;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setTransid(int transid) {
		this.transid = transid;
	}

	public int getTransid() {
		return transid;
	}
}
