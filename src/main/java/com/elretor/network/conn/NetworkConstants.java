package com.elretor.network.conn;

import com.elretor.common.CommonConfig;
import com.elretor.network.net.EngineConst;
import com.elretor.network.session.LoginInfo;
import com.elretor.util.ServerConfig;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Global state of the IM connection and the logged-in account.
 *
 * The own uid and cid are read under many names. Only uid and cid are assigned from outside; set
 * them with setUid/setCid, or assign them and call refreshConfig(), which copies them into every
 * other name (and into EngineConst.uId/cId of the older copy).
 */
public class NetworkConstants {

    // ---------------- own account ----------------
    public static int uid = 0;
    public static int cid = 0;

    // other names of uid
    public static int selfUid, currentUid, myUid, userId, ownUid, MY_UID, currentUserId, myUserId, mId,
            UID, USER_ID, SELF_UID, SESSION_UID, SELF_ID, MY_PC_UID, SYSTEM_UID, n, selfId, accountId,
            defaultUid, DEFAULT_END, CORP_SEARCH, APPLY_JOIN_CORP, REQUEST_VOICE_CALL, ATTENDANCE_SUB_TYPE,
            KEY_DEPT_TYPE, loginUserId, cipherIv, MEETING_PENDING_INDEX, QR_CODE;
    public static long idPrefix;

    // other names of cid
    public static int selfCid, currentCid, myCid, corpId, companyId, ownCid, myCorpId, currentCorpId, mOrgId,
            CID, CORP_ID, SYSTEM_CID, SYSTEM_CORP_ID, DEFAULT_CORP_ID, CORP_MASK_KEY, DEFAULT_VALUE, defaultCid,
            selfType, ATTENDANCE_TYPE, KEY_DEPT_ID, cipherKey, QR_CODE_TMH_ID;
    /** The own cid as text, "" before login. */
    public static String defaultValue = "";

    /** Account names of the logged-in user; account, domain and currentCac are the corp account. */
    public static String userAccount = "";
    public static String corpAccount = "";
    /** Account shown when none is known. */
    public static String DEFAULT_ACCOUNT = "";
    public static String account = "";
    public static String domain = "";
    public static String currentCac = "";
    public static String myCorpName = "";
    public static String selfCorpName = "";

    public static int INVALID_CID = 0;
    public static int userInfoDefault = 0;
    public static int serviceCid = 0;
    public static int serviceUid = 0;
    /** Messages are shown for every user while this is Integer.MAX_VALUE. */
    public static int filterUid = Integer.MAX_VALUE;

    // ---------------- login state ----------------
    public static boolean notFirstLogin = false;
    public static boolean liteLogin = false;
    public static int loginType = 0;
    public static byte loginFlag = 0;
    public static String deviceInfo = "";
    public static byte[] sessionKey = new byte[16];
    public static int corpUc = 0;
    public static int uc = 0;
    public static int regularAuthority = 0;
    public static int imAuthority = 0;
    public static int minSeqId = Integer.MAX_VALUE;
    public static CommonConfig.ExitType exitType;
    public static int connectState = 0;
    /** Host string handed to LoginCache.prepareLogin by register / dynamic-code login: the default host. */
    public static String LOGIN_TYPE = "";
    public static String LOGIN_TYPE_PHONE = "";
    public static int CONNECT_AFTER_SET_PWD = 1;

    /** Seed of the key that decrypts the 1002/1016 replies: MD5(keySeed). The server uses the same. */
    public static String keySeed = "imo_login_key_seed";
    public static String appKey = "imo_android_client";
    public static String ioType = "android";

    // ---------------- server addresses ----------------
    /** The IM server. condIp/condPort/condAddress (token reply) name the same address. */
    public static String serverHost = "";
    public static InetSocketAddress serverAddress;
    public static String condIp = "";
    public static int condPort = 0;
    public static InetSocketAddress condAddress;
    /** The address the user logged in with (saved as login_ip). */
    public static String loginIp = "";
    public static String defaultIp = "";
    public static int defaultPort = 0;

    // ---------------- connections ----------------
    private static int connectionSeq = 0;
    public static String connectionId = "imo_tcp_0";
    public static String proxyConnectionId = "imo_httpproxy_0";
    /** Connection ids for NetFacade.send: tcpPort is connectionId, httpPort and HTTP_PROXY are proxyConnectionId. */
    public static String tcpPort = connectionId;
    public static String httpPort = proxyConnectionId;
    public static String HTTP_PROXY = proxyConnectionId;
    /** The version byte of the 1015 (KeyedOutPacket) header. */
    public static byte HEADER_EXTRA_BYTES = (byte) 0xFF;
    /** Heartbeats sent without an answer (reset by a 1001 reply). */
    public static int requestCount = 0;
    /** Proxy heartbeats queued. */
    public static int zeroCommandCount = 0;
    private static Connection connection;

    // ---------------- time ----------------
    public static long serverTime = 0;
    /** server time minus local time, in ms; timeOffset is the same value. */
    public static long serverTimeOffset = 0;
    public static long timeOffset = 0;
    public static long DEFAULT_TIMESTAMP = 0;
    public static long defaultTimeStamp = 0;

    // ---------------- message defaults ----------------
    public static long defaultFlags = 0;
    public static long messageTtl = 0;
    public static long sessionSeq = 0;
    public static long sessionVersion = 0;
    public static long terminalType = 1;
    public static long clientType = 1;
    public static int userStatus = 0;

    // ---------------- client ----------------
    public static String clientVersion = "";
    public static String appVersion = "";
    public static String version = "";
    public static String model = android.os.Build.MODEL;
    public static String deviceModel = android.os.Build.MODEL;
    public static int buildType = 0;
    public static String IMAGE_DIR = "image";

    // ---------------- ui / request constants ----------------
    public static int qrCodeId = 0;
    public static int DEFAULT_START = 0;
    public static int DEFAULT_MODE = 0;
    public static int SYNC_TYPE = 1;
    public static int RECOMMEND_CONTACTS = 0;
    public static int CORP_USER_NOTICE_TYPE = 2;
    public static int STATE_IN_MEETING = 0;
    public static int PUSH_PRIORITY = 0;
    public static int PUSH_ACTION = 0;
    public static int timelineRequestType = 0;
    public static int timelineRequestParam = 0;

    public static void setUid(int value) {
        uid = value;
        refreshConfig();
    }

    public static void setCid(int value) {
        cid = value;
        refreshConfig();
    }

    /** Copies uid, cid and the corp account into their other names. */
    public static void refreshConfig() {
        selfUid = currentUid = myUid = userId = ownUid = MY_UID = currentUserId = myUserId = mId = uid;
        UID = USER_ID = SELF_UID = SESSION_UID = SELF_ID = MY_PC_UID = SYSTEM_UID = n = selfId = accountId = uid;
        defaultUid = DEFAULT_END = CORP_SEARCH = APPLY_JOIN_CORP = REQUEST_VOICE_CALL = ATTENDANCE_SUB_TYPE = uid;
        KEY_DEPT_TYPE = loginUserId = cipherIv = MEETING_PENDING_INDEX = QR_CODE = uid;
        idPrefix = uid;
        selfCid = currentCid = myCid = corpId = companyId = ownCid = myCorpId = currentCorpId = mOrgId = cid;
        CID = CORP_ID = SYSTEM_CID = SYSTEM_CORP_ID = DEFAULT_CORP_ID = CORP_MASK_KEY = DEFAULT_VALUE = cid;
        defaultCid = selfType = ATTENDANCE_TYPE = KEY_DEPT_ID = cipherKey = QR_CODE_TMH_ID = cid;
        defaultValue = cid == 0 ? "" : String.valueOf(cid);
        account = domain = currentCac = corpAccount;
        EngineConst.corpAccount = corpAccount;
        EngineConst.userAccount = userAccount;
        EngineConst.uId = uid;
        EngineConst.cId = cid;
        LoginInfo.selfUid = uid;
        LoginInfo.selfCid = cid;
        if (serverAddress == null) {
            try {
                setServerAddress(ServerConfig.resolveCloudHost(), ServerConfig.getEnvPort());
            } catch (Exception e) {
                // settings not readable yet: the connection asks again when it dials
            }
        }
    }

    /** Sets the IM server under all its names: serverHost/serverAddress, condIp/condPort/condAddress, loginIp. */
    public static void setServerAddress(String host, int port) {
        serverHost = condIp = host;
        condPort = port;
        serverAddress = condAddress = new InetSocketAddress(host, port);
        if (host != null && host.length() > 0) {
            loginIp = host;
        }
        EngineConst.hostIP = host;
        EngineConst.hostPort = port;
        EngineConst.IMO_SERVER_ADDRESS = serverAddress;
    }

    /** Clears the logged-in state before an exit. */
    public static void prepareExit() {
        loginUserId = 0;
        requestCount = 0;
        setSessionKey(new byte[16]);
    }

    /** The session key of the login reply; NetworkSession.cryptKey is the same key. */
    public static void setSessionKey(byte[] key) {
        sessionKey = key;
        NetworkSession.cryptKey = key;
        EngineConst.sessionKey = key;
    }

    public static String newConnectionId() {
        String id = "imo_tcp_" + (++connectionSeq);
        tcpPort = EngineConst.IMO_CONNECTION_ID = id;
        return id;
    }

    public static String newProxyConnectionId() {
        String id = "imo_httpproxy_" + (++connectionSeq);
        httpPort = HTTP_PROXY = ProxyConfig.activeName = EngineConst.IMO_HTTPPROXY_CONNECTION_ID = id;
        return id;
    }

    /** The connected IM connection, or null while not connected. */
    public static Connection getConnection() {
        return connection;
    }

    public static void setConnection(Connection conn) {
        connection = conn;
    }

    public static InetSocketAddress getProxyAddress() {
        return ProxyConfig.getProxyAddress();
    }

    /** Server time in seconds. */
    public static void setServerTime(int seconds) {
        serverTime = seconds;
        serverTimeOffset = timeOffset = seconds * 1000L - System.currentTimeMillis();
        EngineConst.ser_time = seconds;
        EngineConst.lClientSrvTimeDiff = serverTimeOffset;
    }

    public static long getTimeOffset() {
        return serverTimeOffset;
    }

    /** Heartbeat reply: the value is the server time; the connection is alive. */
    public static void handleRet(int ret) {
        requestCount = 0;
        if (ret > 0) {
            setServerTime(ret);
        }
    }

    /** Resolves a host name to its address text. */
    public static String resolveHost(String host) throws Exception {
        return InetAddress.getByName(host).getHostAddress();
    }

    /** The login host as an address: a host name is looked up. */
    public static String decrypt(String host) throws Exception {
        return resolveHost(host);
    }
}
