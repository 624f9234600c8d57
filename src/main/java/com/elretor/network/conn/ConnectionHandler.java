/*
 * Callbacks for connect and read readiness on a selection key, for periodic ticks, and for errors
 * carrying a short code.
 */
package com.elretor.network.conn;

import java.nio.channels.SelectionKey;

public interface ConnectionHandler {
	void onConnectable(SelectionKey key);

	void onReadable(SelectionKey key);

	void onTick();

	void onError(Exception ex, short errorCode);
}
