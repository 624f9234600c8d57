package com.elretor.network.connection;

import com.elretor.network.conn.Connection;
import com.elretor.network.conn.ProxyConnection;
import com.elretor.util.AppLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The network thread: one selector over all connections (the IM TcpConnection and the HTTP-proxy
 * ProxyConnection). New connections are registered and dialled on this thread; every pass hands
 * connect and read readiness to the connection's handler and gives each connection a tick to send.
 */
public class NioRunnable implements Runnable {

    private static final String TAG = "NioRunnable";
    /** Longest wait for readiness, so ticks (sending, heartbeats, deadlines) run often enough. */
    private static final long SELECT_TIMEOUT_MS = 100;

    private final Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();
    private final Queue<Connection> toRegister = new ConcurrentLinkedQueue<Connection>();
    private final Queue<Connection> toClose = new ConcurrentLinkedQueue<Connection>();
    private volatile Selector selector;
    private volatile boolean running = true;

    public NioRunnable() {
        try {
            selector = Selector.open();
        } catch (IOException e) {
            AppLog.logError(TAG, "selector open failed: " + e);
        }
    }

    /** Creates (and starts dialling) the IM connection. */
    public Connection createConnection(String id, InetSocketAddress address, boolean tcp) {
        try {
            Connection conn = tcp ? new TcpConnection(id, address) : new ProxyConnection(id, address);
            add(id, conn);
            return conn;
        } catch (IOException e) {
            AppLog.logError(TAG, "createConnection " + id + " failed: " + e);
            return null;
        }
    }

    /** Creates (and starts dialling) the HTTP-proxy connection. */
    public Connection createConnection(String id, InetSocketAddress address) {
        return createConnection(id, address, false);
    }

    private void add(String id, Connection conn) {
        Connection old = connections.put(id, conn);
        if (old != null && old != conn) {
            toClose.add(old);
        }
        toRegister.add(conn);
        wakeup();
    }

    /**
     * Closes the connection with this id. With notify the IM connection also gives up its waiting
     * requests (they are delivered as timeouts) and the logic status drops to DISCONNECTED; a
     * deliberate close is not reported as a network error.
     */
    public void closeConnection(String id, boolean notify) {
        Connection conn = connections.remove(id);
        if (conn != null) {
            if (notify && conn instanceof TcpConnection) {
                ((TcpConnection) conn).shutdown();
            }
            toClose.add(conn);
            wakeup();
        }
    }

    public boolean containsConnection(String id) {
        return id != null && connections.containsKey(id);
    }

    public Connection getConnection(String id) {
        return id == null ? null : connections.get(id);
    }

    /** Ends the loop; all connections are closed. */
    public void stop() {
        running = false;
        wakeup();
    }

    private void wakeup() {
        Selector s = selector;
        if (s != null) {
            s.wakeup();
        }
    }

    @Override
    public void run() {
        if (selector == null) {
            return;
        }
        while (running) {
            try {
                closePending();
                registerPending();
                selector.select(SELECT_TIMEOUT_MS);
                Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                while (it.hasNext()) {
                    SelectionKey key = it.next();
                    it.remove();
                    Connection conn = (Connection) key.attachment();
                    if (conn == null || !key.isValid()) {
                        continue;
                    }
                    try {
                        if (key.isConnectable()) {
                            conn.getHandler().onConnectable(key);
                        } else if (key.isReadable()) {
                            conn.getHandler().onReadable(key);
                        }
                    } catch (Exception e) {
                        conn.getHandler().onError(e, (short) -10);
                    }
                }
                for (Connection conn : connections.values()) {
                    try {
                        conn.getHandler().onTick();
                    } catch (Exception e) {
                        conn.getHandler().onError(e, (short) -10);
                    }
                }
            } catch (Exception e) {
                AppLog.logError(TAG, "select loop: " + e);
            }
        }
        for (Connection conn : connections.values()) {
            toClose.add(conn);
        }
        connections.clear();
        closePending();
        try {
            selector.close();
        } catch (IOException e) {
            // nothing more to release
        }
    }

    private void registerPending() {
        Connection conn;
        while ((conn = toRegister.poll()) != null) {
            try {
                conn.getChannel().register(selector, SelectionKey.OP_CONNECT, conn);
                conn.connect();
            } catch (Exception e) {
                conn.getHandler().onError(e, (short) -10);
            }
        }
    }

    private void closePending() {
        Connection conn;
        while ((conn = toClose.poll()) != null) {
            try {
                SelectionKey key = conn.getChannel().keyFor(selector);
                if (key != null) {
                    key.cancel();
                }
                conn.disconnect();
                conn.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }
}
