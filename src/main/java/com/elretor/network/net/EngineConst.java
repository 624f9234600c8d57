package com.elretor.network.net;

import com.elretor.common.CommonConst;
import com.elretor.network.conn.NetworkConstants;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Global state of the older network copy. Its values are the ones of NetworkConstants:
 * NetworkConstants.refreshConfig/setServerAddress/setSessionKey/newConnectionId keep uId, cId,
 * hostIP, hostPort, IMO_SERVER_ADDRESS, sessionKey and the connection ids in step.
 */
public class EngineConst {

    public static int uId = 0;
    public static int cId = 0;
    public static String userAccount = "";
    public static String corpAccount = "";
    public static String password = "";

    public static String IMO_CONNECTION_ID = NetworkConstants.connectionId;
    public static String IMO_HTTPPROXY_CONNECTION_ID = NetworkConstants.proxyConnectionId;
    public static String IMO_CLIENT_APP_KEY = NetworkConstants.appKey;

    /** The IM server (the token reply's condIp and port). */
    public static String hostIP = "";
    public static int hostPort = 0;
    public static InetSocketAddress IMO_SERVER_ADDRESS;

    public static byte[] sessionKey = new byte[16];
    public static int uCorpUc = 0;
    public static int regular_authority = 0;
    public static int im_authority = 0;

    /** Server time (s) of the last login reply or heartbeat, and server minus local time in ms. */
    public static int ser_time = 0;
    public static long lClientSrvTimeDiff = 0;

    public static int HEARTBEAT_SEND_COUNT = 0;
    public static int HTTPPROXY_HEARTBEAT_SEND_COUNT = 0;

    public static CommonConst.eQuitReason QuitReason = CommonConst.eQuitReason.eNone;

    private static final String[] LOGIN_CENTER_APPS = {"cADToken", "cLoginCenterToken", "cSocialToken"};

    public static void setSrvTime(int seconds) {
        HEARTBEAT_SEND_COUNT = 0;
        NetworkConstants.setServerTime(seconds);
    }

    public static void initSerTime() {
        ser_time = 0;
        lClientSrvTimeDiff = 0;
    }

    /** A back-up server address given by the token reply, or null. */
    public static InetSocketAddress getBackUpIp() {
        return IMO_SERVER_ADDRESS;
    }

    /** Forgets the server address given by the token reply. */
    public static void resetLonginIpInfo() {
        hostIP = "";
        hostPort = 0;
        IMO_SERVER_ADDRESS = null;
    }

    /** The HTTP-proxy server (the stream server of the login reply). */
    public static InetSocketAddress getHttpproxyConnectionSocketAddress() {
        return com.elretor.network.conn.ProxyConfig.getProxyAddress();
    }

    public static String performDNSLookup(String host) throws Exception {
        return InetAddress.getByName(host).getHostAddress();
    }

    /**
     * Login-centre URL on host:port; type 0 AD login, 1 login centre, 2 public token.
     */
    public static String getDomainURL(String hostAndPort, int type) {
        return "http://" + hostAndPort + "/OpenPlatform/?app=" + LOGIN_CENTER_APPS[type];
    }
}
