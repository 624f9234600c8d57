/*
 * Base for connections that act as their own NIO handler and keep the remote address, a timeout
 * timestamp and buffers for sending and receiving.
 */
package com.elretor.network.net;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public abstract class ConnectionImp implements IConnection,INIOHandler {
    protected InetSocketAddress remoteAddress;

    @Override
    public INIOHandler getNIOHandler() {
        return this;
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return remoteAddress;
    }


    public abstract String getConnectionID();


    protected long m_lLastCheckTimeOut = 0;
    /**
     * Each connection instance gets its own pair of 65535-byte direct buffers, allocated when the
     * object is created.
     */
    protected ByteBuffer sendBuf = ByteBuffer.allocateDirect(65535);
    protected ByteBuffer receiveBuf = ByteBuffer
            .allocateDirect(65535);
}
