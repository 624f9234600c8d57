package com.elretor.network.conn;

import com.elretor.util.ServerConfig;

import java.net.InetSocketAddress;

/**
 * Settings of the HTTP-proxy link: the address is the stream server of the login reply
 * (ServerConfig.defaultHost/defaultPort).
 */
public class ProxyConfig {

    /** Heartbeats sent on the proxy link without an answer. */
    public static int missedHeartbeats = 0;

    /** Name of the proxy connection in use; only it reports errors. */
    public static String activeName = NetworkConstants.proxyConnectionId;

    public static InetSocketAddress getProxyAddress() {
        return new InetSocketAddress(ServerConfig.defaultHost, ServerConfig.defaultPort);
    }
}
