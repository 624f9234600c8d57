/*
 * Contract for a named connection that exposes its selectable channel and its event handler.
 */
package com.elretor.network.conn;

import java.nio.channels.SelectableChannel;

public interface Connection {
	SelectableChannel getChannel();

	ConnectionHandler getHandler();

	void connect();

	void disconnect();

	void close();

	String getName();
}
