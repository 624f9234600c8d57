/*
 * Abstract base that acts as both a connection and its own handler, holding the remote address, a
 * 65535-byte direct read buffer and a volatile closed flag.
 */
package com.elretor.network.conn;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public abstract class BaseConnection implements Connection,
		ConnectionHandler {
	protected InetSocketAddress remoteAddress;
	protected long lastCheckTime = 0;
	private volatile boolean closed = false;
	protected ByteBuffer writeBuffer;
	protected ByteBuffer readBuffer = ByteBuffer
			.allocateDirect(65535);
	@Override
	public ConnectionHandler getHandler() {
		return this;
	}

	/**
	 * Reports only the flag set by close(); it does not check any channel.
	 */
	public boolean isClosed2() {
		return closed;
	}

	@Override
	public void close() {
		closed = true;
	}
}
