package com.elretor.network.connection;

import com.elretor.engine.DataEngine;
import com.elretor.network.conn.BaseConnection;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.inpacket.ErrorInPacket;
import com.elretor.network.packet.BaseInPacket;
import com.elretor.network.packet.BaseOutPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ResponseFilter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Map;

/**
 * Non-blocking socket to the IM server (the native-protocol twin of ProxyConnection). Frames start
 * with their total length as an unsigned 2-byte field. Requests come from DataEngine's request
 * queue; each sent request waits in DataEngine's pending map (keyed by its header sequence) until
 * its reply arrives or its deadline passes (15 s on Wi-Fi, 20 s otherwise), when it is resent or
 * delivered as a timeout. An idle logged-in link sends a 1001 heartbeat every 30 s; three heartbeats
 * without an answer end the link with error -11.
 */
public class TcpConnection extends BaseConnection {

    private static final String TAG = "TcpConnection";
    private static final int MIN_FRAME_LENGTH = 17;
    private static final long HEARTBEAT_INTERVAL_MS = 30000L;

    private final SocketChannel channel;
    private final String name;
    private volatile boolean connected = false;
    private volatile boolean failed = false;
    private long lastSendTime;

    public TcpConnection(String name, InetSocketAddress address) throws IOException {
        this.name = name;
        this.remoteAddress = address;
        this.writeBuffer = ByteBuffer.allocate(65535);
        this.readBuffer = ByteBuffer.allocate(2 * 65535);
        this.channel = SocketChannel.open();
        this.channel.configureBlocking(false);
        this.lastSendTime = System.currentTimeMillis();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SelectableChannel getChannel() {
        return channel;
    }

    @Override
    public void connect() {
        AppLog.logDebug(TAG, "connect " + name + " to " + remoteAddress);
        try {
            if (remoteAddress == null) {
                // Not set yet: take the server from the app's settings.
                NetworkConstants.refreshConfig();
                remoteAddress = NetworkConstants.serverAddress;
            }
            if (remoteAddress == null) {
                throw new IOException("no server address");
            }
            channel.connect(remoteAddress);
        } catch (Exception e) {
            onError(e, (short) -10);
        }
    }

    @Override
    public void disconnect() {
        connected = false;
        if (NetworkConstants.getConnection() == this) {
            NetworkConstants.setConnection(null);
        }
        try {
            channel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public boolean isConnected() {
        return connected && channel.isConnected();
    }

    public boolean isReady() {
        return isConnected();
    }

    @Override
    public void onConnectable(SelectionKey key) {
        try {
            if (!channel.finishConnect()) {
                return;
            }
        } catch (Exception e) {
            key.cancel();
            onError(e, (short) -10);
            return;
        }
        connected = true;
        lastSendTime = System.currentTimeMillis();
        NetworkConstants.requestCount = 0;
        NetworkConstants.setConnection(this);
        key.interestOps(SelectionKey.OP_READ);
        AppLog.logDebug(TAG, "connected " + name + " to " + remoteAddress);
    }

    @Override
    public void onReadable(SelectionKey key) {
        processInput();
    }

    @Override
    public void onTick() {
        if (isConnected()) {
            sendPending();
        }
    }

    /**
     * Reads what the channel holds and hands every complete frame to DataEngine. A partial frame
     * stays at the front of the buffer for the next read.
     */
    private void processInput() {
        int read;
        try {
            do {
                read = channel.read(readBuffer);
            } while (read > 0 && readBuffer.hasRemaining());
        } catch (IOException e) {
            onError(e, (short) -10);
            return;
        }
        readBuffer.flip();
        while (readBuffer.remaining() >= 2) {
            int start = readBuffer.position();
            int frameLength = readBuffer.getShort(start) & 0xFFFF;
            if (frameLength < MIN_FRAME_LENGTH) {
                readBuffer.clear();
                onError(new IOException("bad frame length " + frameLength), (short) -10);
                return;
            }
            if (readBuffer.remaining() < frameLength) {
                break;
            }
            byte[] frameBytes = new byte[frameLength];
            readBuffer.get(frameBytes);
            ByteBuffer frame = ByteBuffer.wrap(frameBytes);
            try {
                BaseInPacket in = DataEngine.getInstance().parseIncoming(frame, frameLength);
                if (in != null) {
                    NetworkConstants.requestCount = 0;
                    DataEngine.getInstance().enqueueIncoming(in);
                }
            } catch (Exception e) {
                AppLog.logError(TAG, "parse failed: " + e);
            }
        }
        readBuffer.compact();
        if (read < 0) {
            onError(new IOException("closed by server"), (short) -10);
        }
    }

    private void sendPending() {
        long now = System.currentTimeMillis();
        DataEngine engine = DataEngine.getInstance();
        if (now - lastCheckTime > 500) {
            lastCheckTime = now;
            checkDeadlines(engine, now);
            if (engine.isRequestQueueEmpty()
                    && engine.getLogicStatus() == DataEngine.ConnectionStatus.CONNECTED
                    && now - lastSendTime > HEARTBEAT_INTERVAL_MS) {
                if (NetworkConstants.requestCount < 3) {
                    engine.enqueueRequest(new CommonOutPacket(ByteBuffer.allocate(0), (short) 1001,
                            NetworkConstants.cid, NetworkConstants.uid));
                } else {
                    NetworkConstants.requestCount = 0;
                    onError(new IOException("no heartbeat answer"), (short) -11);
                    return;
                }
            }
        }
        BaseOutPacket out;
        while ((out = engine.pollRequest()) != null) {
            byte[] header = out.getEncodedBytes();
            byte[] body = out.getBodyBytes();
            ByteBuffer buf = ByteBuffer.allocate(header.length + body.length);
            buf.put(header);
            buf.put(body);
            buf.flip();
            try {
                while (buf.hasRemaining()) {
                    channel.write(buf);
                }
            } catch (IOException e) {
                engine.enqueueRequest(out);
                onError(e, (short) -10);
                return;
            } finally {
                out.setMode(out.getMode() - 1);
            }
            lastSendTime = System.currentTimeMillis();
            out.setTimestamp(lastSendTime + (AppUtils.isWifiConnected() ? 15000L : 20000L));
            if (engine.isDeliverable(out)) {
                if (out.getSeqId() > 0) {
                    ResponseFilter.putMapping(out.getSeqId(), out.getLength());
                }
                engine.getPendingById().put(out.getLength(), out);
            }
        }
    }

    /** Resends a request whose reply is overdue while it has tries left; otherwise delivers it as a timeout. */
    private void checkDeadlines(DataEngine engine, long now) {
        Map pending = engine.getPendingById();
        for (Iterator it = pending.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            BaseOutPacket out = (BaseOutPacket) entry.getValue();
            if (out.getTimestamp() - now >= 0) {
                continue;
            }
            it.remove();
            if (out.getMode() > 0) {
                engine.enqueueRequest(out);
            } else {
                if (out.getSeqId() > 0) {
                    ResponseFilter.removeMapping(out.getSeqId());
                }
                engine.enqueueIfDeliverable(out);
            }
        }
    }

    /** Closed on purpose (logout / reset): waiting requests are delivered as timeouts, nothing is reported. */
    public void shutdown() {
        failed = true;
        disconnect();
        try {
            DataEngine engine = DataEngine.getInstance();
            engine.setLogicStatus(DataEngine.ConnectionStatus.DISCONNECTED);
            engine.flushPending();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the current IM connection reports: the logic status drops to DISCONNECTED, waiting
     * requests are delivered as timeouts and an error packet (command -100, status = code) goes to
     * the packet handler.
     */
    @Override
    public void onError(Exception ex, short errorCode) {
        AppLog.logError(TAG, name + " error " + errorCode + ": " + ex);
        boolean wasFailed = failed;
        failed = true;
        disconnect();
        if (wasFailed || !name.equals(NetworkConstants.connectionId)) {
            return;
        }
        try {
            DataEngine engine = DataEngine.getInstance();
            engine.setLogicStatus(DataEngine.ConnectionStatus.DISCONNECTED);
            engine.flushPending();
            ErrorInPacket error = new ErrorInPacket();
            error.setStatus(errorCode);
            engine.enqueueIncoming(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
