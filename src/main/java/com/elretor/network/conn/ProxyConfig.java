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

    /** Set once a login reply has named the stream server (ServerConfig.defaultHost/defaultPort). */
    public static boolean streamServerKnown = false;

    /**
     * Where the user enters the server (login_ip) and no login reply has named the stream server
     * yet, the proxy is looked for on the login host rather than on the built-in default host.
     */
    public static InetSocketAddress getProxyAddress() {
        String host = ServerConfig.isLoginIpUsed() && !streamServerKnown
                ? ServerConfig.resolveCloudHost() : ServerConfig.defaultHost;
        return new InetSocketAddress(host, ServerConfig.defaultPort);
    }
}
