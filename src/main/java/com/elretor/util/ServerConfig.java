/*
 * Holds process-wide server settings in three static fields (envType, testMode, connType) and
 * turns them into the HTTP addresses the app calls. Most address builders choose one of three
 * branches. When the environment is neither cloud nor test they return a fixed production address;
 * when isTestEnv holds they return a fixed test address; otherwise they format a cloud address
 * from getCloudHost and getCloudPort. getCloudHost runs resolveCloudHost on every call, which can
 * read preferences, set DataEngine status and resolve a host name. Nothing is cached, so an
 * environment change applies to the very next address built.
 */
package com.elretor.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elretor.task2.CallbackRegistry;
import com.elretor.engine.DataEngine;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.udid.DeviceInfo;

import java.util.UUID;

/**
 * All members are static, so every caller in the process shares one set of settings, and no lock
 * guards the fields.
 */
public class ServerConfig
{
    /**
     * Only 0 selects the test servers, and only while envType is 0. The initial value 1 starts the
     * app outside test mode, and any value other than 0 counts as not test.
     */
    private static int testMode = 1;
    /**
     * 0 is production and 1 is cloud. The value also serves as the row index into useLoginIpFlags,
     * defaultHosts, defaultPorts, portSuffixes and flags, so it must stay inside each table's
     * bounds or those lookups throw ArrayIndexOutOfBoundsException.
     */
    private static int envType = 0;
    /**
     * 0 is the default type and 1 the alternate. changeConnType alters it and notifies listeners,
     * while setConnType and setConnTypeRaw alter it silently.
     */
    private static int connType = 0;

    /**
     * Read only by getPrizeUrl, which returns prizeUrlTest in production, prizeUrl in test and
     * prizeUrlFormat, passed through String.format, in cloud.
     */
    private static String prizeUrlTest = "http://wp.corpsuite.example/mobile/mixed/prize/ ";
    private static String prizeUrl = "http://wp.corpsuite-test.example/mobile/mixed/prize/";
    private static String prizeUrlFormat = "http://wp.corpsuite.example/mobile/mixed/prize/ ";

    /**
     * Three rows, one per envType value, each holding two titles.
     */
    private static final String[][] groupNameTitles = new String[][] {
            {"imo提示", "imo班聊"},
            {"imo提示", "imo班聊(私)"},
            {"班聊提示", "班聊"}
    };
    /**
     * Only row 1, the cloud row, is true. resolveCloudHost therefore takes the stored login
     * address only when envType is 1, and every other type falls back to defaultHosts through
     * getEnvHost.
     */
    private static final boolean[] useLoginIpFlags = new boolean[] {
            false, true, false
    };
    /**
     * Read through getEnvHost. resolveCloudHost calls getEnvHost only when isLoginIpUsed is false,
     * so it reads rows 0 and 2 and never the cloud row.
     */
    private static final String[] defaultHosts = new String[] {
            "203.0.113.75", "", "203.0.113.75"
    };
    /**
     * Read by getEnvPort and its alias getServerPort. The cloud row holds a different port from
     * the other two rows.
     */
    private static final int[] defaultPorts = new int[] {
            1863, 6000, 1863
    };

    /**
     * Public and mutable, so any class can reassign these values. getDefaultHost and
     * getDefaultPort return whatever they currently hold.
     */
    public static String defaultHost = "203.0.113.31";
    public static int defaultPort = 1939;

    public static int timeoutSeconds = 30;
    public static int retryCount = 3;

    /**
     * Indexed by envType through getPortSuffix. The table has two entries, so it covers envType 0
     * and 1.
     */
    private static final String[] portSuffixes = new String[] {
            "", "1000"
    };
    /**
     * In all three rows only column 2 is nonzero. For envType 0 to 2, isSecEntryEnabled returns
     * true while isMuted, hasNoCorp and isSimpleWorkbench return false. The readers test only for
     * nonzero, so the exact value 8 does not matter.
     */
    private static final int[][] flags = new int[][] {
            {0, 0, 8, 0},
            {0, 0, 8, 0},
            {0, 0, 8, 0},
    };

    /**
     * Works as a flip rather than a setter. Trace with envType 0: testMode 1 gives isTestEnv
     * false, so testMode becomes 0 and the test servers apply; a second call sees isTestEnv true
     * and restores 1. With envType 1, isTestEnv is always false, so every call writes 0. That 0
     * takes effect only once envType returns to 0.
     */
    public static void toggleTestMode()
    {
        if (ServerConfig.isTestEnv()) {
            testMode = 1;
        } else {
            testMode = 0;
        }
    }

    /**
     * The cloud environment goes to 0 and every other value, including 2, goes to 1. testMode is
     * left alone, so a testMode of 0 set earlier makes the test servers active again when the flip
     * lands on 0.
     */
    public static void toggleEnvType()
    {
        if (isCloudEnv())
            envType = 0;
        else
            envType = 1;
    }

    /**
     * Test mode needs both conditions. For example, testMode 0 with envType 1 still reports false,
     * and the address builders then take their cloud branch.
     */
    public static boolean isTestEnv() {
        return testMode == 0 && ServerConfig.isProductionEnv();
    }

    /**
     * True for envType 0 whether or not test mode is on, so it also holds in the test environment.
     * The address builders therefore check isTestEnv separately to tell production proper from
     * test.
     */
    public static boolean isProductionEnv() {
        return envType == 0;
    }

    public static boolean isCloudEnv() {
        return envType == 1;
    }

    public static boolean isAlternateConnType() {
        return connType == 1;
    }

    public static boolean isDefaultConnType() {
        return connType == 0;
    }

    public static int getEnvType() {
        return envType;
    }

    /**
     * No range check happens here, and no listener is told. A value outside the tables' bounds
     * fails later, at the first lookup indexed by envType.
     */
    public static void setEnvType(int type) {
        envType = type;
    }

    /**
     * Only 0 turns test mode on, and only while envType is 0.
     */
    public static void setTestMode(int mode) {
        testMode = mode;
    }

    public static int getTestMode() {
        return testMode;
    }

    /**
     * Returns true only if the type was not already 1, in which case listeners hear of the change.
     */
    public static boolean switchToAlternateConnType() {
        return changeConnType(1);
    }

    public static boolean switchToDefaultConnType() {
        return changeConnType(0);
    }

    // Notifies listeners with the new and the old type when the connection type changes.
    public static boolean changeConnType(int type) {
        boolean res = false;
        // When the type is unchanged, nothing is assigned, no callback runs and the method returns
        // false. For example, calling switchToDefaultConnType twice from type 1 notifies once,
        // then returns false.
        if (connType != type) {
            int oldConnType = connType;
            // Assigned before the callback runs, so a listener that reads isAlternateConnType or
            // isDefaultConnType already sees the new type. The old value travels as the second
            // argument.
            connType = type;
            CallbackRegistry.getInstance().connTypeChanged.invoke(type, oldConnType);
            res = true;
        }
        return res;
    }

    /**
     * Skips both the change check and the connTypeChanged callback, so listeners are not told of
     * the change.
     */
    public static void setConnType(int type) {
        connType = type;
    }

    /**
     * Equivalent to isCloudEnv for the three defined rows, because only row 1 of useLoginIpFlags
     * is true.
     */
    public static boolean isLoginIpUsed() {
        return useLoginIpFlags[envType];
    }

    public static String getEnvHost() {
        return defaultHosts[envType];
    }

    /**
     * Fixed at 5722 through getDefaultCloudPort whatever envType is. The cloud branches of the
     * address builders place it after the host.
     */
    public static int getCloudPort() {
        return ServerConfig.getDefaultCloudPort();
    }

    /**
     * Read only by getTeamMobileUrl's cloud branch, where it takes the place of getCloudPort.
     */
    public static int getTeamServerPort() {
        return 3000;
    }

    /**
     * No caching: each call runs resolveCloudHost again. An address built in the cloud environment
     * therefore re-reads the stored login address, and may resolve it, every time.
     */
    public static String getCloudHost() {
        return ServerConfig.resolveCloudHost();
    }

    public static int getEnvPort() {
        return defaultPorts[envType];
    }

    public static int getDefaultCloudPort() {
        return 5722;
    }

    /**
     * For envType 0 this returns the first entry and for 1 the second.
     */
    public static String getPortSuffix() {
        return portSuffixes[envType];
    }

    public static String getLogQueryUrl() {
        // Only two outcomes here. The test address applies when isTestEnv holds; production and
        // cloud both get the production log address, because no cloud branch exists.
        return ServerConfig.isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/LogFile/mobileQueryFile.php" : "http://data.mobile.corpsuite.example/LogFile/mobileQueryFile.php";
    }

    public static String getLogUploadUrl() {
        // Same two-way choice as getLogQueryUrl: only the test environment gets a different
        // address.
        return ServerConfig.isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/LogFile/mobileUpLoadFile.php" : "http://data.mobile.corpsuite.example/LogFile/mobileUpLoadFile.php";
    }

    public static String getWorkBenchApiUrl()
    {
        return !ServerConfig.isCloudEnv() && !ServerConfig.isTestEnv() ? "http://app.corpsuite.example:8000/WorkBench/Api/index.php?" :
                ServerConfig.isTestEnv() ? "http://webapp.corpsuite-test.example/corpmgr-vip/WorkBench/Api/index.php?" :
                        String.format("http://%s:%d/app.corpsuite.example/WorkBench/Api/index.php?", getCloudHost(), getCloudPort());
    }

    public static String getAudioDownloadUrl(int cid, int uid, String fid) {
        // cid and uid print as decimals and fid is inserted by %s as given, without URL encoding;
        // a null fid becomes the text "null". In the cloud branch the host and port come first, so
        // the argument order follows the placeholder order.
        return !ServerConfig.isCloudEnv() && !ServerConfig.isTestEnv()
                ? String.format("http://data.mobile.corpsuite.example:8000/audio/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s", cid, uid, fid)
                : ServerConfig.isTestEnv() ? String.format("http://downvoice.corpsuite-test.example:8000/audio/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s", cid, uid, fid)
                : String.format("http://%s:%d/data.corpsuite.example/audio/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s", getCloudHost(), getCloudPort(), cid, uid, fid);
    }

    public static String getAudioQueryUrl()
    {
        // Pairs with getAudioUploadUrl and getAudioDownloadUrl. In each environment all three
        // point at the same audio service directory.
        return !ServerConfig.isCloudEnv() && !ServerConfig.isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/audio/mobileQueryFileImg.php" :
                ServerConfig.isTestEnv() ? "http://upvoice.corpsuite-test.example:8000/audio/mobileQueryFileImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/audio/mobileQueryFileImg.php", getCloudHost(), getCloudPort());
    }

    public static String getAudioUploadUrl()
    {
        // The production and test hosts match those of getAudioQueryUrl; only the script name
        // differs.
        return !ServerConfig.isCloudEnv() && !ServerConfig.isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/audio/mobileUpLoadFileImg.php" :
                ServerConfig.isTestEnv() ? "http://upvoice.corpsuite-test.example:8000/audio/mobileUpLoadFileImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/audio/mobileUpLoadFileImg.php", getCloudHost(), getCloudPort());
    }

    public static String getOfflineFileDownloadUrl(int cid, int uid, String fid) {
        // Alias getRecordUploadUrl forwards here. cid and uid print as decimals and fid is
        // inserted unencoded, in every branch.
        return !ServerConfig.isCloudEnv() && !ServerConfig.isTestEnv()
                ? String.format("http://data.mobile.corpsuite.example:8000/Offline/mobileDownloadFile.php?Cid=%d&Uid=%d&Fid=%s", cid, uid, fid)
                : ServerConfig.isTestEnv() ? String.format("http://testdata.corpsuite-test.example:8000/mfs/Offline/mobileDownloadFile.php?Cid=%d&Uid=%d&Fid=%s", cid, uid, fid)
                : String.format("http://%s:%d/data.corpsuite.example/Offline/mobileDownloadFile.php?Cid=%d&Uid=%d&Fid=%s", getCloudHost(), getCloudPort(), cid, uid, fid);
    }

    public static String getChatPicDownloadUrl(int cid, int uid, String fid) {
        // The test branch adds an extra path segment before the directory that the production path
        // does not have, so the two environments' paths do not mirror each other one to one.
        return !ServerConfig.isCloudEnv() && !ServerConfig.isTestEnv()
                ? String.format("http://data.mobile.corpsuite.example:8000/ChatPic/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s", cid, uid, fid)
                : ServerConfig.isTestEnv() ? String.format("http://testdata.corpsuite-test.example:8000/mfs/ChatPic/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s", cid, uid, fid)
                : String.format("http://%s:%d/data.corpsuite.example/ChatPic/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s", getCloudHost(), getCloudPort(), cid, uid, fid);
    }

    public static String getChatPicQueryUrl()
    {
        // Returns the same address as getChatImageQueryUrl in every branch, so either method may
        // be used.
        return !ServerConfig.isCloudEnv() && !ServerConfig.isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/ChatPic/mobileQueryFileImg.php" :
                ServerConfig.isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/ChatPic/mobileQueryFileImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/ChatPic/mobileQueryFileImg.php", getCloudHost(), getCloudPort());
    }

    public static String getLinkCardUrl()
    {
        // Plain page address without a trailing query separator. The cloud branch keeps the app
        // domain as the first path segment after host and port.
        return !ServerConfig.isCloudEnv() && !ServerConfig.isTestEnv() ? "http://app.corpsuite.example:8000/linkcard/index.php" :
                ServerConfig.isTestEnv() ? "http://webapp.corpsuite-test.example/linkcard/index.php" :
                        String.format("http://%s:%d/app.corpsuite.example/linkcard/index.php", getCloudHost(), getCloudPort());
    }

    public static String getChatImageQueryUrl()
    {
        // Alias getChatPicQueryUrlV2 forwards here.
        return !isCloudEnv() && !isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/ChatPic/mobileQueryFileImg.php" :
                isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/ChatPic/mobileQueryFileImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/ChatPic/mobileQueryFileImg.php", getCloudHost(), getCloudPort());
    }

    public static String getOfflineFileQueryUrl()
    {
        // Aliases getOfflineQueryUrl and getFileQueryUrl both forward here.
        return !isCloudEnv() && !isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/Offline/mobileQueryFile.php" :
                isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/Offline/mobileQueryFile.php" :
                        String.format("http://%s:%d/data.corpsuite.example/Offline/mobileQueryFile.php", getCloudHost(), getCloudPort());
    }

    public static String getChatPicUploadUrl()
    {
        // Returns the same address as getChatImageUploadUrl in every branch.
        return !isCloudEnv() && !isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/ChatPic/mobileUpLoadFileImg.php" :
                isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/ChatPic/mobileUpLoadFileImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/ChatPic/mobileUpLoadFileImg.php", getCloudHost(), getCloudPort());
    }

    public static String getChatImageUploadUrl()
    {
        // Alias getChatPicUploadUrlV2 forwards here.
        return !isCloudEnv() && !isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/ChatPic/mobileUpLoadFileImg.php" :
                isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/ChatPic/mobileUpLoadFileImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/ChatPic/mobileUpLoadFileImg.php", getCloudHost(), getCloudPort());
    }

    public static String getOfflineFileUploadUrl()
    {
        // Aliases getOfflineUploadUrl and getFileUploadUrl forward here, so general file uploads
        // share the offline-file endpoint.
        return !isCloudEnv() && !isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/Offline/mobileUpLoadFile.php" :
                isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/Offline/mobileUpLoadFile.php" :
                        String.format("http://%s:%d/data.corpsuite.example/Offline/mobileUpLoadFile.php", getCloudHost(), getCloudPort());
    }

    public static String getGroupFileDownloadUrl(int cid, int uid, int gid, String fid) {
        // Takes four values in the order Cid, Uid, Gid, Fid, which matches the placeholders in all
        // three branches. Aliases getQGroupFileDownloadUrl, getGroupDownloadUrl and
        // getGroupUploadUrl all forward here.
        return !isCloudEnv() && !isTestEnv()
                ? String.format("http://data.mobile.corpsuite.example:8000/QGroup/mobileDownloadQGroupFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s", cid, uid, gid, fid)
                : isTestEnv() ? String.format("http://testdata.corpsuite-test.example:8000/mfs/QGroup/mobileDownloadQGroupFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s", cid, uid, gid, fid)
                : String.format("http://%s:%d/data.corpsuite.example/QGroup/mobileDownloadQGroupFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s", getCloudHost(), getCloudPort(), cid, uid, gid, fid);
    }

    public static String getSessionImageDownloadUrl(int cid, int uid, int gid, String fid) {
        // Same parameter order and format as getGroupFileDownloadUrl, but a different directory
        // and script; alias getSessionImgDownloadUrl forwards here.
        return !isCloudEnv() && !isTestEnv()
                ? String.format("http://data.mobile.corpsuite.example:8000/SessionImg/mobileDownloadSessionImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s", cid, uid, gid, fid)
                : isTestEnv() ? String.format("http://testdata.corpsuite-test.example:8000/mfs/SessionImg/mobileDownloadSessionImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s", cid, uid, gid, fid)
                : String.format("http://%s:%d/data.corpsuite.example/SessionImg/mobileDownloadSessionImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s", getCloudHost(), getCloudPort(), cid, uid, gid, fid);
    }

    public static String getGroupFileQueryUrl()
    {
        // Alias getQGroupFileQueryUrl forwards here.
        return !isCloudEnv() && !isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/QGroup/mobileQueryQGroupFileImg.php" :
                isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/QGroup/mobileQueryQGroupFileImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/QGroup/mobileQueryQGroupFileImg.php", getCloudHost(), getCloudPort());
    }

    public static String getSessionImageQueryUrl()
    {
        // Alias getSessionImgQueryUrl forwards here.
        return !isCloudEnv() && !isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/SessionImg/mobileQuerySessionImg.php" :
                isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/SessionImg/mobileQuerySessionImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/SessionImg/mobileQuerySessionImg.php", getCloudHost(), getCloudPort());
    }

    public static String getGroupFileUploadUrl()
    {
        // Alias getQGroupFileUploadUrl forwards here.
        return !isCloudEnv() && !isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/QGroup/mobileUpLoadQGroupFileImg.php" :
                isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/QGroup/mobileUpLoadQGroupFileImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/QGroup/mobileUpLoadQGroupFileImg.php", getCloudHost(), getCloudPort());
    }

    public static String getSessionImageUploadUrl()
    {
        // Alias getSessionImgUploadUrl forwards here.
        return  !isCloudEnv() && !isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/SessionImg/mobileUpLoadSessionImg.php" :
                isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/SessionImg/mobileUpLoadSessionImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/SessionImg/mobileUpLoadSessionImg.php", getCloudHost(), getCloudPort());
    }

    public static String getCorpUploadUrl()
    {
        // In the cloud branch the path after host and port starts directly with the corp manager
        // directory, with no domain segment, unlike most cloud addresses in this class.
        return  !isCloudEnv() && !isTestEnv() ? "http://corpmgr.corpsuite.example:8000/Smart/UI/Corp_UpLoadUI.php" :
                isTestEnv() ? "http://webapp.corpsuite-test.example:8000/corpmgr-vip/Smart/UI/Corp_UpLoadUI.php" :
                        String.format("http://%s:%d/corpmgr/Smart/UI/Corp_UpLoadUI.php", getCloudHost(), getCloudPort());
    }

    public static String getCorpDownloadUrl(int cid, int uid) {
        // The query always carries type=1 and time=0; only cid and uid vary. Alias
        // getCorpDownloadUiUrl forwards here.
        return !isCloudEnv() && !isTestEnv()
                ? String.format("http://corpmgr.corpsuite.example:8000/Smart/UI/Corp_DownLoadUI.php?cid=%d&uid=%d&type=1&time=0", cid, uid)
                : isTestEnv() ? String.format("http://webapp.corpsuite-test.example:8000/corpmgr-vip/Smart/UI/Corp_DownLoadUI.php?cid=%d&uid=%d&type=1&time=0", cid, uid)
                : String.format("http://%s:%d/corpmgr/Smart/UI/Corp_DownLoadUI.php?cid=%d&uid=%d&type=1&time=0", getCloudHost(), getCloudPort(), cid, uid);
    }

    public static String getCorpFileValidateUrl(int cid, int uid, String fileMd5) {
        // fileMd5 is inserted as given, after cid and uid and before the fixed type and time
        // values. Alias getFileValidateUrl forwards here.
        return !isCloudEnv() && !isTestEnv()
                ? String.format("http://corpmgr.corpsuite.example:8000/Smart/UI/Corp_FileVailidate.php?cid=%d&uid=%d&filemd5=%s&type=1&time=0", cid, uid, fileMd5)
                : isTestEnv() ? String.format("http://webapp.corpsuite-test.example:8000/corpmgr-vip/Smart/UI/Corp_FileVailidate.php?cid=%d&uid=%d&filemd5=%s&type=1&time=0", cid, uid, fileMd5)
                : String.format("http://%s:%d/corpmgr/Smart/UI/Corp_FileVailidate.php?cid=%d&uid=%d&filemd5=%s&type=1&time=0", getCloudHost(), getCloudPort(), cid, uid, fileMd5);
    }

    public static String getCorpImageUrl(int cid) {
        // Uses type=2 and uid=0. The test branch passes cid twice: once as the query value and
        // once as the file name, so cid 12 becomes "...cid=12..." and "file=12.png".
        return !isCloudEnv() && !isTestEnv()
                ? String.format("http://corpmgr.corpsuite.example:8000/Smart/UI/Corp_DownLoadUI.php?cid=%d&uid=0&type=2&time=0", cid)
                : isTestEnv() ? String.format("http://testdata.corpsuite-test.example:8000/mfs/ClientUpload/UI/Corp_DownLoadUI.php?cid=%d&uid=0&type=2&time=0&file=%d.png", cid, cid)
                : String.format("http://%s:%d/corpmgr/Smart/UI/Corp_DownLoadUI.php?cid=%d&uid=0&type=2&time=0", getCloudHost(), getCloudPort(), cid);
    }

    public static String escapeXml(String s) {
        // The ampersand must be replaced first. Otherwise the "&" inside "&lt;" and the other new
        // entities would be escaped again. With this order, "a<b" becomes "a&lt;b" and "&lt;"
        // becomes "&amp;lt;". A null argument throws NullPointerException.
        return s.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("'", "&apos;")
                .replace("\"", "&quot;");
    }

    public static String getTeamMobileUrl()
    {
        // The cloud branch uses getTeamServerPort (3000) instead of getCloudPort.
        return !isCloudEnv() && !isTestEnv() ? "http://team.corpsuite.example/mobileNew" :
                isTestEnv() ? "http://test.teamhub-test.example/mobileNew" :
                        String.format("http://%s:%d/mobileNew", getCloudHost(), getTeamServerPort());
    }

    public static String getTaskFileDownloadUrl(int cid, int uid, int gid, String fid) {
        // The test host here matches the audio download host, while the production host matches
        // the data host used by the other download builders.
        return !isCloudEnv() && !isTestEnv()
                ? String.format("http://data.mobile.corpsuite.example:8000/mobileTask/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s", cid, uid, gid, fid)
                : isTestEnv() ? String.format("http://downvoice.corpsuite-test.example:8000/mobileTask/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s", cid, uid, gid, fid)
                : String.format("http://%s:%d/file/audio/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s", getCloudHost(), getCloudPort(), cid, uid, fid);
    }

    public static String getTaskFileQueryUrl()
    {
        // Pairs with getTaskFileDownloadUrl. In the cloud branch both point under the same file
        // directory on the cloud host.
        return !isCloudEnv() && !isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/mobileTask/mobileQueryFileImg.php" :
                isTestEnv() ? "http://upvoice.corpsuite-test.example:8000/mobileTask/mobileQueryFileImg.php" :
                        String.format("http://%s:%d/file/audio/mobileQueryFileImg.php", getCloudHost(), getCloudPort());
    }

    public static String getTeamFileUploadUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://upload.teamhub.example/mobile/MobileUploadFile.php" :
                isTestEnv() ? "http://upload.team.corpsuite-test.example/mobile/MobileUploadFile.php" :
                        String.format("http://%s:%d/data.corpsuite.example/Team/mobile/MobileUploadFile.php", getCloudHost(), getCloudPort());
    }

    public static String getTeamFileQueryUrl()
    {
        // Shares its host in each environment with getTeamFileUploadUrl; only the script name
        // differs.
        return !isCloudEnv() && !isTestEnv() ? "http://upload.teamhub.example/mobile/MobileQueryFile.php" :
                isTestEnv() ? "http://upload.team.corpsuite-test.example/mobile/MobileQueryFile.php" :
                        String.format("http://%s:%d/data.corpsuite.example/Team/mobile/MobileQueryFile.php", getCloudHost(), getCloudPort());
    }

    public static String getTeamAttachmentUploadUrl()
    {
        // Returns the same address as getTeamFileUploadUrl in every branch.
        return !isCloudEnv() && !isTestEnv() ? "http://upload.teamhub.example/mobile/MobileUploadFile.php" :
                isTestEnv() ? "http://upload.team.corpsuite-test.example/mobile/MobileUploadFile.php" :
                        String.format("http://%s:%d/data.corpsuite.example/Team/mobile/MobileUploadFile.php", getCloudHost(), getCloudPort());
    }

    public static String getVerifyCodeTokenUrl()
    {
        // The production social endpoints in this class carry an explicit port 8000, the test ones
        // no port, and the cloud ones the cloud port. The operation is selected by the q query
        // parameter.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=get/verifyCodeToken" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=get/verifyCodeToken" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=get/verifyCodeToken", getCloudHost(), getCloudPort());
    }

    public static String getValidateCodeUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=validate/code" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=validate/code" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=validate/code", getCloudHost(), getCloudPort());
    }

    public static String getRegisterAccountUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=reg/account" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=reg/account" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=reg/account", getCloudHost(), getCloudPort());
    }

    public static String getResetPasswordUrl()
    {
        // Written with if/else instead of the usual conditional chain so the cloud branch can fall
        // back when getCloudHost yields nothing.
        String releaseSite;
        String envCorpDomain;
        if (!isCloudEnv() && !isTestEnv()) {
            releaseSite = "http://app.corpsuite.example:8000/social/?q=reset/pwd";
        } else if (isTestEnv()) {
            releaseSite = "http://app.corpsuite-test.example/social/?q=reset/pwd";
        } else {
            // Captured once, so resolveCloudHost runs a single time for this address.
            envCorpDomain = getCloudHost();
            // TextUtils.isEmpty treats both null and "" as empty. In either case the domain stored
            // in the login cache replaces the host, and the cloud port is still appended.
            releaseSite = String.format("http://%s:%d/app.corpsuite.example/social/?q=reset/pwd", TextUtils.isEmpty(envCorpDomain)
                    ? LocalCacheHelper.getInstance().getLoginCache().getDomain() : envCorpDomain, getCloudPort());
        }
        return releaseSite;
    }

    public static String getCreateOrgUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=create/org" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=create/org" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=create/org", getCloudHost(), getCloudPort());
    }

    public static String getUpdateCorpInfoUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=update/CorpInfo" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=update/CorpInfo" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=update/CorpInfo", getCloudHost(), getCloudPort());
    }

    public static String getScoreLoginUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://score.corpsuite.example:8000/point/index.php?action=getLoginUrl" :
                isTestEnv() ? "http://test.score.corpsuite-test.example/point/index.php?action=getLoginUrl" :
                        String.format("http://%s:%d/app.corpsuite.example/point/index.php?action=getLoginUrl", getCloudHost(), getCloudPort());
    }

    public static String getTransferCreatorUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=transfer/creator" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=transfer/creator" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=transfer/creator", getCloudHost(), getCloudPort());
    }

    public static String getExitOrgUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=exit/org" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=exit/org" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=exit/org", getCloudHost(), getCloudPort());
    }

    public static String getPersonalInitUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/personal/?q=set/init" :
                isTestEnv() ? "http://app.corpsuite-test.example/personal/?q=set/init" :
                        String.format("http://%s:%d/app.corpsuite.example/personal/?q=set/init", getCloudHost(), getCloudPort());
    }

    public static String getCreateReminderUrl()
    {
        // The reminder endpoints use port 5186 in production, not the 8000 of the social
        // endpoints. The test branch addresses a host by IP without a port.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:5186/reminder/reminder/create_reminder" :
                isTestEnv() ? "http://203.0.113.30/reminder/reminder/create_reminder" :
                        String.format("http://%s:%d/app.corpsuite.example/reminder/reminder/create_reminder", getCloudHost(), getCloudPort());
    }

    public static String getModifyReminderUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:5186/reminder/reminder/modify_reminder" :
                isTestEnv() ? "http://203.0.113.30/reminder/reminder/modify_reminder" :
                        String.format("http://%s:%d/app.corpsuite.example/reminder/reminder/modify_reminder", getCloudHost(), getCloudPort());
    }

    public static String getDeleteReminderUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:5186/reminder/reminder/del_reminder" :
                isTestEnv() ? "http://203.0.113.30/reminder/reminder/del_reminder" :
                        String.format("http://%s:%d/app.corpsuite.example/reminder/reminder/del_reminder", getCloudHost(), getCloudPort());
    }

    public static String getMyRemindersUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:5186/reminder/reminder/get_myreminder" :
                isTestEnv() ? "http://203.0.113.30/reminder/reminder/get_myreminder" :
                        String.format("http://%s:%d/app.corpsuite.example/reminder/reminder/get_myreminder", getCloudHost(), getCloudPort());
    }

    public static String getReminderUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:5186/reminder/reminder/get_reminder" :
                isTestEnv() ? "http://203.0.113.30/reminder/reminder/get_reminder" :
                        String.format("http://%s:%d/app.corpsuite.example/reminder/reminder/get_reminder", getCloudHost(), getCloudPort());
    }

    public static String getReminderAuthorityUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:5186/reminder/reminder/get_authority" :
                isTestEnv() ? "http://203.0.113.30/reminder/reminder/get_authority" :
                        String.format("http://%s:%d/app.corpsuite.example/reminder/reminder/get_authority", getCloudHost(), getCloudPort());
    }

    public static String getSetReminderAuthorityUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:5186/reminder/reminder/set_authority" :
                isTestEnv() ? "http://203.0.113.30/reminder/reminder/set_authority" :
                        String.format("http://%s:%d/app.corpsuite.example/reminder/reminder/set_authority", getCloudHost(), getCloudPort());
    }

    public static String getVersionName()
    {
        String version = "7.0";
        // Reads the application's own package through the PackageManager of the IMOApp instance,
        // with flags 0.
        PackageManager manager = IMOApp.getInstance().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(IMOApp.getInstance().getPackageName(), 0);
            // On NameNotFoundException the stack trace is printed and the default "7.0" is
            // returned.
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getVersionCode()
    {
        String version = "01";
        PackageManager manager = IMOApp.getInstance().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(IMOApp.getInstance().getPackageName(), 0);
            // The integer versionCode is turned into text by concatenating it with "".
            version = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Pads to at least two characters. Code 5 gives "05", 12 stays "12" and 123 stays "123".
        // The fallback "01" is already two characters long.
        return version.length() < 2 ? "0" + version : version;
    }

    public static String getSendApprovalUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/approval/approval/sendApprovalMobile" :
                isTestEnv() ? "http://webapp.corpsuite-test.example/approval/approval/sendApprovalMobile" :
                        String.format("http://%s:%d/app.corpsuite.example/approval/approval/sendApprovalMobile", getCloudHost(), getCloudPort());
    }

    public static String getApprovalUploadUrl()
    {
        // Production uses a data host on port 5186, and the test branch places the script under an
        // extra directory on the web app host.
        return !isCloudEnv() && !isTestEnv() ? "http://updata.corpsuite.example:5186/approval/UpLoadFileImg.php" :
                isTestEnv() ? "http://webapp.corpsuite-test.example/mfs/approval/UpLoadFileImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/approval/UpLoadFileImg.php", getCloudHost(), getCloudPort());
    }

    public static String getWorkCenterDataUrl()
    {
        // Shares port 5186 and the test IP host with the reminder endpoints, and selects the
        // operation through q.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:5186/WorkCenter/?q=get/data" :
                isTestEnv() ? "http://203.0.113.30/WorkCenter/?q=get/data" :
                        String.format("http://%s:%d/app.corpsuite.example/WorkCenter/?q=get/data", getCloudHost(), getCloudPort());
    }

    public static String getApprovalQueryUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://updata.corpsuite.example:5186/approval/QueryFileImg.php" :
                isTestEnv() ? "http://webapp.corpsuite-test.example/mfs/approval/QueryFileImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/approval/QueryFileImg.php", getCloudHost(), getCloudPort());
    }

    public static String getWorkBenchApiBaseUrl()
    {
        // Same endpoint family as getWorkBenchApiUrl, but without the trailing "?", and the test
        // branch uses an IP host instead of the named test host.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/WorkBench/Api/index.php" :
                isTestEnv() ? "http://203.0.113.30/corpmgr-vip/WorkBench/Api/index.php" :
                        String.format("http://%s:%d/app.corpsuite.example/WorkBench/Api/index.php", getCloudHost(), getCloudPort());
    }

    // 打卡接口
    public static String getCheckTimeUrl()
    {
        // Test branches of the check endpoints use an IP host without a port, while production
        // uses port 8000.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/echeck/?q=check/time" :
                isTestEnv() ? "http://203.0.113.30/echeck/?q=check/time" :
                        String.format("http://%s:%d/app.corpsuite.example/echeck/?q=check/time", getCloudHost(), getCloudPort());
    }

    // 查询打卡详情
    public static String getCheckDetailUrl()
    {
        // Alias getCheckUrl forwards here, not to getCheckTimeUrl.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/echeck/?q=get/check" :
                isTestEnv() ? "http://203.0.113.30/echeck/?q=get/check" :
                        String.format("http://%s:%d/app.corpsuite.example/echeck/?q=get/check", getCloudHost(), getCloudPort());
    }

    public static String getSetCheckMemoUrl()
    {
        // Alias getSetMemoUrl forwards here.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/echeck/?q=set/memo" :
                isTestEnv() ? "http://203.0.113.30/echeck/?q=set/memo" :
                        String.format("http://%s:%d/app.corpsuite.example/echeck/?q=set/memo", getCloudHost(), getCloudPort());
    }

    public static String getCheckConfigUrl()
    {
        // Unlike the other check endpoints, the config pair addresses index.php explicitly before
        // the q parameter.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/echeck/index.php?q=get/config" :
                isTestEnv() ? "http://203.0.113.30/echeck/index.php?q=get/config" :
                        String.format("http://%s:%d/app.corpsuite.example/echeck/index.php?q=get/config", getCloudHost(), getCloudPort());
    }

    // 设置打卡属性等
    public static String getSetCheckConfigUrl()
    {
        // Alias getSetConfigUrl forwards here.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/echeck/index.php?q=set/config" :
                isTestEnv() ? "http://203.0.113.30/echeck/index.php?q=set/config" :
                        String.format("http://%s:%d/app.corpsuite.example/echeck/index.php?q=set/config", getCloudHost(), getCloudPort());
    }

    public static String getWorkCenterExecUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:5186/WorkCenter/?q=get/exec" :
                isTestEnv() ? "http://203.0.113.30/WorkCenter/?q=get/exec" :
                        String.format("http://%s:%d/app.corpsuite.example/WorkCenter/?q=get/exec", getCloudHost(), getCloudPort());
    }

    public static String getUploadContactsUrl()
    {
        // The cloud branch's path has no app domain segment after host and port, unlike
        // getUploadedContactsUrl. Alias getUploadContactorsUrl forwards here.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=upload/contactors" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=upload/contactors" :
                        String.format("http://%s:%d/social/?q=upload/contactors", getCloudHost(), getCloudPort());
    }

    public static String getUploadedContactsUrl()
    {
        // Alias getUploadedContactorsUrl forwards here.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=upload/getContactors" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=upload/getContactors" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=upload/getContactors", getCloudHost(), getCloudPort());
    }

    public static String getAddInviteUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=add/invite" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=add/invite" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=add/invite", getCloudHost(), getCloudPort());
    }

    public static String getUserInfoUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=get/userInfo" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=get/userInfo" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=get/userInfo", getCloudHost(), getCloudPort());
    }

    public static String getImei()
    {
        String uuid;
        // The id is kept in a JVM system property, so it lasts only as long as the process and is
        // shared by every caller in it.
        uuid = System.getProperty("imo-imei");

        // Only the first call in a process, or a call after the property has been cleared, goes to
        // the device id.
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceInfo.readDeviceId(IMOApp.getInstance());
            // When the device id is missing, a random UUID stands in. It is stored like a real id,
            // so later calls in the same process return the same value, while a new process may
            // produce a different one.
            if (TextUtils.isEmpty(uuid))
                uuid = UUID.randomUUID().toString();
            // Stored before returning so every later call takes the fast path through the
            // property.
            System.setProperty("imo-imei", uuid);
        }
        return uuid;
    }

    public static String getUpdateUserInfoUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=update/userInfo" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=update/userInfo" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=update/userInfo", getCloudHost(), getCloudPort());
    }

    public static String getCreateRingUrl()
    {
        // The WorkRing endpoints share one path and differ only in the q parameter, which names
        // the operation.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/WorkRing/?q=create/ring" :
                isTestEnv() ? "http://app.corpsuite-test.example/WorkRing/?q=create/ring" :
                        String.format("http://%s:%d/app.corpsuite.example/WorkRing/?q=create/ring", getCloudHost(), getCloudPort());
    }

    public static String getRespondRingUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/WorkRing/?q=response/ring" :
                isTestEnv() ? "http://app.corpsuite-test.example/WorkRing/?q=response/ring" :
                        String.format("http://%s:%d/app.corpsuite.example/WorkRing/?q=response/ring", getCloudHost(), getCloudPort());
    }

    public static String getRecallRingUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/WorkRing/?q=ring/recall" :
                isTestEnv() ? "http://app.corpsuite-test.example/WorkRing/?q=ring/recall" :
                        String.format("http://%s:%d/app.corpsuite.example/WorkRing/?q=ring/recall", getCloudHost(), getCloudPort());
    }

    public static String getCancelRingUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/WorkRing/?q=ring/cancel" :
                isTestEnv() ? "http://app.corpsuite-test.example/WorkRing/?q=ring/cancel" :
                        String.format("http://%s:%d/app.corpsuite.example/WorkRing/?q=ring/cancel", getCloudHost(), getCloudPort());
    }

    public static String getUpdateRingUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/WorkRing/?q=ring/update" :
                isTestEnv() ? "http://app.corpsuite-test.example/WorkRing/?q=ring/update" :
                        String.format("http://%s:%d/app.corpsuite.example/WorkRing/?q=ring/update", getCloudHost(), getCloudPort());
    }

    public static String getRingDetailUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/WorkRing/?q=ring/detail" :
                isTestEnv() ? "http://app.corpsuite-test.example/WorkRing/?q=ring/detail" :
                        String.format("http://%s:%d/app.corpsuite.example/WorkRing/?q=ring/detail", getCloudHost(), getCloudPort());
    }

    public static String getAccountBindUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=add/accountBind" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=add/accountBind" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=add/accountBind", getCloudHost(), getCloudPort());
    }

    public static String getSpeechTransformUrl()
    {
        // Uses the same hosts as the audio upload and query endpoints in each environment.
        return !isCloudEnv() && !isTestEnv() ? "http://updata.mobile.corpsuite.example:8000/audio/speechTransform.php" :
                isTestEnv() ? "http://upvoice.corpsuite-test.example:8000/audio/speechTransform.php" :
                        String.format("http://%s:%d/data.corpsuite.example/audio/speechTransform.php", getCloudHost(), getCloudPort());
    }

    public static String getFeedbackAccountUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=get/feedbackAccount" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=get/feedbackAccount" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=get/feedbackAccount", getCloudHost(), getCloudPort());
    }

    public static String getContactsUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=get/contactors" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=get/contactors" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=get/contactors", getCloudHost(), getCloudPort());
    }

    public static String getBindMobileUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=get/bindMobile" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=get/bindMobile" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=get/bindMobile", getCloudHost(), getCloudPort());
    }

    public static String getBindMobileNumberUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=bind/mobileNumber" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=bind/mobileNumber" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=bind/mobileNumber", getCloudHost(), getCloudPort());
    }

    public static String getMobileReportUrl()
    {
        // The cloud branch's template has no placeholders, so String.format ignores the extra
        // arguments and returns the production address. getCloudHost is still evaluated first, so
        // its lookup runs anyway. Alias getReportUrl forwards here.
        return !isCloudEnv() && !isTestEnv() ? "http://count.corpsuite.example/mobileReport.php" :
                isTestEnv() ? "http://203.0.113.30/count/mobileReport.php" :
                        String.format("http://count.corpsuite.example/mobileReport.php", getCloudHost(), getCloudPort());
    }

    public static String getInvitedAndApplyUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=get/invitedAndApply" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=get/invitedAndApply" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=get/invitedAndApply", getCloudHost(), getCloudPort());
    }

    public static String getCreateApplyUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=create/apply" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=create/apply" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=create/apply", getCloudHost(), getCloudPort());
    }

    public static String getCheckApplyUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=check/apply" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=check/apply" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=check/apply", getCloudHost(), getCloudPort());
    }

    public static String getAcceptInviteUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=accept/invite" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=accept/invite" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=accept/invite", getCloudHost(), getCloudPort());
    }

    public static String getDeleteInvitedOrApplyUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=delete/invitedOrApply" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=delete/invitedOrApply" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=delete/invitedOrApply", getCloudHost(), getCloudPort());
    }

    public static String getQueryCorpInfoUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=query/corpInfo" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=query/corpInfo" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=query/corpInfo", getCloudHost(), getCloudPort());
    }

    public static String getCorpAppliesUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=get/corpApplys" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=get/corpApplys" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=get/corpApplys", getCloudHost(), getCloudPort());
    }

    public static String getQrCodeUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/QRInvite/?q=get/QRCode" :
                isTestEnv() ? "http://203.0.113.30/app/QRInvite/?q=get/QRCode" :
                        String.format("http://%s:%d/app.corpsuite.example/QRInvite/?q=get/QRCode", getCloudHost(), getCloudPort());
    }

    public static String getQrJoinGroupUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/QRInvite/?q=join/Group" :
                isTestEnv() ? "http://203.0.113.30/app/QRInvite/?q=join/Group" :
                        String.format("http://%s:%d/app.corpsuite.example/QRInvite/?q=join/Group", getCloudHost(), getCloudPort());
    }

    public static String getQrCancelGroupUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/QRInvite/?q=cancel/Group" :
                isTestEnv() ? "http://203.0.113.30/app/QRInvite/?q=cancel/Group" :
                        String.format("http://%s:%d/app.corpsuite.example/QRInvite/?q=cancel/Group", getCloudHost(), getCloudPort());
    }

    public static String getQrCheckGroupUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/QRInvite/?q=check/Group" :
                isTestEnv() ? "http://203.0.113.30/app/QRInvite/?q=check/Group" :
                        String.format("http://%s:%d/app.corpsuite.example/QRInvite/?q=check/Group", getCloudHost(), getCloudPort());
    }

    public static String getRingSendMsgUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/WorkRing/?q=ring/sendMsg" :
                isTestEnv() ? "http://app.corpsuite-test.example/WorkRing/?q=ring/sendMsg" :
                        String.format("http://%s:%d/app.corpsuite.example/WorkRing/?q=ring/sendMsg", getCloudHost(), getCloudPort());
    }

    public static String getRegisterPageUrl()
    {
        // Only the test branch differs. Cloud returns the same literal as production without
        // formatting, so no host lookup runs. Alias getWorkChatUrl forwards here.
        return !isCloudEnv() && !isTestEnv() ? "http://www.chatdesk.example/mobile/index.html?device=android" :
                isTestEnv() ? "http://www2013.corpsuite-test.example:81/mobile/reg.php?device=android" :
                        "http://www.chatdesk.example/mobile/index.html?device=android";
    }

    public static String getInviteLinkCreateUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=invite/linkCreate" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=invite/linkCreate" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=invite/linkCreate", getCloudHost(), getCloudPort());
    }

    public static String getAddColleagueUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=add/colleague" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=add/colleague" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=add/colleague", getCloudHost(), getCloudPort());
    }

    public static String getCourseTaskUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://wp.corpsuite.example/mobile/web/course/#/task" :
                isTestEnv() ? "http://wp.corpsuite-test.example/mobile/web/course/#/task" :
                        String.format("http://%s:%d/wp.corpsuite.example/mobile/web/course/#/task", getCloudHost(), getCloudPort());
    }

    public static String getCourseScheduleUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://wp.corpsuite.example/mobile/web/course/#/schedule" :
                isTestEnv() ? "http://wp.corpsuite-test.example/mobile/web/course/#/schedule" :
                        String.format("http://%s:%d/wp.corpsuite.example/mobile/web/course/#/schedule", getCloudHost(), getCloudPort());
    }

    public static String getCourseApprovalUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://wp.corpsuite.example/mobile/web/course/#/approval" :
                isTestEnv() ? "http://wp.corpsuite-test.example/mobile/web/course/#/approval" :
                        String.format("http://%s:%d/wp.corpsuite.example/mobile/web/course/#/approval", getCloudHost(), getCloudPort());
    }

    public static String getCourseBbsUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://wp.corpsuite.example/mobile/web/course/#/bbs" :
                isTestEnv() ? "http://wp.corpsuite-test.example/mobile/web/course/#/bbs" :
                        String.format("http://%s:%d/wp.corpsuite.example/mobile/web/course/#/bbs", getCloudHost(), getCloudPort());
    }

    public static String getCourseWorkRingUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://wp.corpsuite.example/mobile/web/course/#/workring" :
                isTestEnv() ? "http://wp.corpsuite-test.example/mobile/web/course/#/workring" :
                        String.format("http://%s:%d/wp.corpsuite.example/mobile/web/course/#/workring", getCloudHost(), getCloudPort());
    }

    public static String getSugCodeUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://wp.corpsuite.example/mobile/web/sugcode" :
                isTestEnv() ? "http://wp.corpsuite-test.example/mobile/web/sugcode" :
                        String.format("http://%s:%d/app.corpsuite.example/mobile/web/sugcode", getCloudHost(), getCloudPort());
    }

    public static String getCareerUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=get/career" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=get/career" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=get/career", getCloudHost(), getCloudPort());
    }

    public static String getCareerApplyUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=career/apply" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=career/apply" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=career/apply", getCloudHost(), getCloudPort());
    }

    public static String getCareerInviteUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=career/invite" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=career/invite" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=career/invite", getCloudHost(), getCloudPort());
    }

    public static short getClientCode()
    {
        // Returned as a short; alias getDefaultShort forwards here.
        return 1000;
    }

    public static String getMediaUrl(int cid, int uid, int gid, String mediaId) {
        // mediaId is inserted unencoded. In the cloud branch the data domain with its port appears
        // as a path segment after the cloud host and port. Alias getImageUrl forwards here.
        return !isCloudEnv() && !isTestEnv() ? String.format("http://data.corpsuite.example:8000/media/getMediaById.php?media_id=%s", mediaId)
                : isTestEnv() ? String.format("http://testdata.corpsuite-test.example:8000/mfs/media/getMediaById.php?media_id=%s", mediaId)
                : String.format("http://%s:%d/data.corpsuite.example:8000/media/getMediaById.php?media_id=%s", getCloudHost(), getCloudPort(), mediaId);
    }

    public static String getMediaUrlById(int cid, String mediaId)
    {
        // Builds the same three addresses as getMediaUrl for a given mediaId. Alias
        // getMediaByIdUrl forwards here.
        return !isCloudEnv() && !isTestEnv() ? String.format("http://data.corpsuite.example:8000/media/getMediaById.php?media_id=%s", mediaId)
                : isTestEnv() ? String.format("http://testdata.corpsuite-test.example:8000/mfs/media/getMediaById.php?media_id=%s", mediaId)
                : String.format("http://%s:%d/data.corpsuite.example:8000/media/getMediaById.php?media_id=%s", getCloudHost(), getCloudPort(), mediaId);
    }

    public static String getQrUserCodeUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/QRInvite/?q=get/QRUserCode" :
                isTestEnv() ? "http://203.0.113.30/app/QRInvite/?q=get/QRUserCode" :
                        String.format("http://%s:%d/app.corpsuite.example/QRInvite/?q=get/QRUserCode", getCloudHost(), getCloudPort());
    }

    public static String getQrCorpCodeUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/QRInvite/?q=get/QRCorpCode" :
                isTestEnv() ? "http://203.0.113.30/app/QRInvite/?q=get/QRCorpCode" :
                        String.format("http://%s:%d/app.corpsuite.example/QRInvite/?q=get/QRCorpCode", getCloudHost(), getCloudPort());
    }

    public static String getSetCompanyInfoUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/index.php?q=set/companyInfo" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/index.php?q=set/companyInfo" :
                        String.format("http://%s:%d/app.corpsuite.example/social/index.php?q=set/companyInfo", getCloudHost(), getCloudPort());
    }

    public static String getCompanyInfoUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example/social/index.php?q=get/companyInfo" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/index.php?q=get/companyInfo" :
                        String.format("http://%s:%d/app.corpsuite.example/social/index.php?q=get/companyInfo", getCloudHost(), getCloudPort());
    }

    public static String getLogElkUrl()
    {
        // Unlike getLogQueryUrl and getLogUploadUrl, this log endpoint has a separate cloud branch
        // formatted with host and port.
        return !isCloudEnv() && !isTestEnv() ? "http://data.mobile.corpsuite.example/LogFile/mobileElk.php" :
                isTestEnv() ? "http://uptestdata.corpsuite-test.example:8000/mfs/LogFile/mobileElk.php" :
                        String.format("http://%s:%d/LogFile/mobileElk.php", getCloudHost(), getCloudPort());
    }

    public static String getPrizeUrl()
    {
        // The production branch returns prizeUrlTest and the test branch returns prizeUrl. The
        // cloud branch passes prizeUrlFormat through String.format, which has no placeholders, so
        // it comes back unchanged while getCloudHost still runs.
        return !isCloudEnv() && !isTestEnv() ? prizeUrlTest :
                isTestEnv() ? prizeUrl :
                        String.format(prizeUrlFormat, getCloudHost(), getCloudPort());
    }

    // 获取我的图片
    public static String getMyPictureUrl()
    {
        // As with getMobileReportUrl, the cloud template has no placeholders and yields the
        // production address after getCloudHost has run.
        return !isCloudEnv() && !isTestEnv() ? "http://www.chatdesk.example/mobile/my_picture.php" :
                isTestEnv() ? "http://www2013.corpsuite-test.example:81/mobile/my_picture.php" :
                        String.format("http://www.chatdesk.example/mobile/my_picture.php", getCloudHost(), getCloudPort());
    }

    //获取助手邀请
    public static String getInviteAssistantUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=invite/assistant" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=invite/assistant" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=invite/assistant", getCloudHost(), getCloudPort());
    }

    //通知列表
    public static String getNoticeListUrl()
    {
        // These are local asset pages, not server addresses. Only the test branch adds the envmark
        // query parameter, and the cloud branch returns the production page unchanged once
        // getCloudHost has run.
        return !isCloudEnv() && !isTestEnv() ? "file:///android_asset/notice/" + "list.html" :
                isTestEnv() ? "file:///android_asset/notice/" + "list.html?envmark=3" :
                        String.format("file:///android_asset/notice/" + "list.html", getCloudHost(), getCloudPort());
    }

    // 新增通知
    public static String getAddNoticeUrl()
    {
        // The production path ends in an extra "new/" segment that the test and cloud paths do not
        // have.
        return !isCloudEnv() && !isTestEnv() ? "http://wp.corpsuite.example/mobile/web/add-notice/new/" :
                isTestEnv() ? "http://wp.corpsuite-test.example/mobile/web/add-notice/" :
                        String.format("http://%s:%d/wp.corpsuite.example/mobile/web/add-notice/", getCloudHost(), getCloudPort());
    }

    // 拉取服务授权认证
    public static String getServiceAuthUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=get/serviceAuth" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=get/serviceAuth" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=get/serviceAuth", getCloudHost(), getCloudPort());
    }

    //获取帮助文档
    public static String getGuideUrl()
    {
        // The cloud branch points at a different page and domain path from the production and test
        // guide pages.
        return !isCloudEnv() && !isTestEnv() ? "http://wp.corpsuite.example/mobile/web/guide" :
                isTestEnv() ? "http://wp.corpsuite-test.example/mobile/web/guide/" :
                        String.format("http://%s:%d/www.chatdesk.example/helper.php", getCloudHost(), getCloudPort());
    }

    //获取工作台Banner.
    public static String getWorkbenchBannerUrl()
    {
        // Same social endpoint family as the other q-based builders; only the operation name
        // differs.
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=get/mobileWorkbenchBanner" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=get/mobileWorkbenchBanner" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=get/mobileWorkbenchBanner", getCloudHost(), getCloudPort());
    }

    public static String getUploadMobileInfoUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example:8000/social/?q=upload/mobileInfo" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=upload/mobileInfo" :
                        String.format("http://%s:%d/wp.corpsuite.example/social/?q=upload/mobileInfo", getCloudHost(), getCloudPort());
    }

    // 老板引导
    public static String getBossGuideUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://wp.corpsuite-test.example/mobile/mixed/role-guide/#/boss" :
                isTestEnv() ? "http://wp.corpsuite-test.example/mobile/mixed/role-guide/#/boss" :
                        String.format("http://%s:%d/wp.corpsuite.example/mobile/mixed/role-guide/#/boss", getCloudHost(), getCloudPort());
    }

    // 行政引导
    public static String getAdminGuideUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://wp.corpsuite-test.example/mobile/mixed/role-guide/#/admin" :
                isTestEnv() ? "http://wp.corpsuite-test.example/mobile/mixed/role-guide/#/admin" :
                        String.format("http://%s:%d/wp.corpsuite.example/mobile/mixed/role-guide/#/admin", getCloudHost(), getCloudPort());
    }

    // 员工引导
    public static String getStaffGuideUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://wp.corpsuite-test.example/mobile/mixed/role-guide/#/staff" :
                isTestEnv() ? "http://wp.corpsuite-test.example/mobile/mixed/role-guide/#/staff" :
                        String.format("http://%s:%d/wp.corpsuite.example/mobile/mixed/role-guide/#/staff", getCloudHost(), getCloudPort());
    }

    // 检测关系链
    public static String getCheckContactUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://app.corpsuite.example/social/?q=check/contactor" :
                isTestEnv() ? "http://app.corpsuite-test.example/social/?q=check/contactor" :
                        String.format("http://%s:%d/app.corpsuite.example/social/?q=check/contactor", getCloudHost(), getCloudPort());
    }

    public static String getSocialTokenUrl(String baseUrl)
    {
        // baseUrl is used only in the cloud branch, where it replaces getCloudHost, and the app
        // name in the query differs from the other two branches. Production and test ignore the
        // argument.
        return !isCloudEnv() && !isTestEnv() ? "http://open.corpsuite.example:8000/?app=cSocialToken" :
                isTestEnv() ? "http://203.0.113.30/OpenPlatform/?app=cSocialToken" :
                        String.format("http://%s:%d/open.corpsuite.example/?app=cSocialCloudToken", baseUrl, getCloudPort());
    }

    //声网接口
    public static String getAgoraDynamicKeyUrl()
    {
        // The four interface endpoints use no explicit port in production or test. In the cloud
        // branch the interface domain becomes a path segment under the cloud host and port.
        return !isCloudEnv() && !isTestEnv() ? "http://interface.corpsuite.example/agora/dynamicKey" :
                isTestEnv() ? "http://interface.corpsuite-test.example/agora/dynamicKey" :
                        String.format("http://%s:%d/interface.corpsuite.example/agora/dynamicKey", getCloudHost(), getCloudPort());
    }

    public static String getAgoraVerifyUserUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://interface.corpsuite.example/agora/veriftAppUser" :
                isTestEnv() ? "http://interface.corpsuite-test.example/agora/veriftAppUser" :
                        String.format("http://%s:%d/interface.corpsuite.example/agora/veriftAppUser", getCloudHost(), getCloudPort());
    }

    public static String getAgoraNoticeCreatorUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://interface.corpsuite.example/agora/noticeCreator" :
                isTestEnv() ? "http://interface.corpsuite-test.example/agora/noticeCreator" :
                        String.format("http://%s:%d/interface.corpsuite.example/agora/noticeCreator", getCloudHost(), getCloudPort());
    }

    public static String getAgoraUserAnswerUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://interface.corpsuite.example/agora/userAnswer" :
                isTestEnv() ? "http://interface.corpsuite-test.example/agora/userAnswer" :
                        String.format("http://%s:%d/interface.corpsuite.example/agora/userAnswer", getCloudHost(), getCloudPort());
    }

    //端口1863
    public static String getMediaUploadUrl()
    {
        // Only the production branch uses this port. Test uses 8000 on the test data host, and
        // cloud uses the cloud port.
        return !isCloudEnv() && !isTestEnv() ? "http://updata.corpsuite.example:1863/media/mediaUpLoadFileImg.php" :
                isTestEnv() ? "http://testdata.corpsuite-test.example:8000/mfs/media/mediaUpLoadFileImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/media/mediaUpLoadFileImg.php", getCloudHost(), getCloudPort());
    }

    public static String getMediaQueryUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://updata.corpsuite.example:1863/media/mediaQueryFileImg.php" :
                isTestEnv() ? "http://testdata.corpsuite-test.example:8000/mfs/media/mediaQueryFileImg.php" :
                        String.format("http://%s:%d/data.corpsuite.example/media/mediaQueryFileImg.php", getCloudHost(), getCloudPort());
    }

    // Returns a format template; the caller fills in Cid, Uid and Fid.
    public static String getMediaDownloadUrlFormat()
    {
        // Returns a template, not a finished address. In the cloud branch only the host and port
        // prefix goes through String.format and the query part is appended afterwards, so its %d
        // and %s survive for the caller; formatting them here would throw
        // MissingFormatArgumentException for lack of arguments.
        return !isCloudEnv() && !isTestEnv() ? "http://data.corpsuite.example:1863/media/mediaDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s" :
                isTestEnv() ? "http://testdata.corpsuite-test.example:8000/mfs/media/mediaDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s" :
                        String.format("http://%s:%d/data.corpsuite.example", getCloudHost(), getCloudPort()) + "/media/mediaDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s";
    }

    public static String getAgoraCallHistoryUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://interface.corpsuite.example/agora/callHistory" :
                isTestEnv() ? "http://interface.corpsuite-test.example/agora/callHistory" :
                        String.format("http://%s:%d/interface.corpsuite.example/agora/callHistory", getCloudHost(), getCloudPort());
    }

    public static String getAgoraTalkTimeUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://interface.corpsuite.example/agora/isHasTalkTime" :
                isTestEnv() ? "http://interface.corpsuite-test.example/agora/isHasTalkTime" :
                        String.format("http://%s:%d/interface.corpsuite.example/agora/isHasTalkTime", getCloudHost(), getCloudPort());
    }

    public static String getAuthCodeUrl()
    {
        // Production uses https while test and cloud use http.
        return !isCloudEnv() && !isTestEnv() ? "https://openapi.corpsuite.example/get_auth_code" :
                isTestEnv() ? "http://openapi.corpsuite-test.example/get_auth_code" :
                        String.format("http://%s:%d/openapi.corpsuite.example/get_auth_code", getCloudHost(), getCloudPort());
    }

    public static String getCheckSignUrl()
    {
        // All three branches use https, including the cloud one formatted with host and port.
        return !isCloudEnv() && !isTestEnv() ? "https://openapi.corpsuite.example/checksign" :
                isTestEnv() ? "https://openapi.corpsuite-test.example/checksign" :
                        String.format("https://%s:%d/openapi.corpsuite.example/checksign", getCloudHost(), getCloudPort());
    }

    public static String getTollFreeDescriptionUrl()
    {
        return !isCloudEnv() && !isTestEnv() ? "http://wp.corpsuite.example/mobile/mixed/toll-free-description" :
                isTestEnv() ? "http://wp.corpsuite-test.example/mobile/mixed/toll-free-description" :
                        String.format("http://%s:%d/wp.corpsuite.example/mobile/mixed/toll-free-description", getCloudHost(), getCloudPort());
    }

    // Uses the stored login address, resolving it when it is not an IP address; otherwise the environment's host.
    public static String resolveCloudHost()
    {
        String url;
        // True only for envType 1, so production and test always take the getEnvHost branch below.
        if (ServerConfig.isLoginIpUsed()) {
            // Reads the value saved under the last-account key and casts it to String.
            url = (String) PrefsUtil.getPref(LocalCache.lastUserAccountKey, new String[]{"login_ip", new String()});
            // A stored IP literal is returned as is. Anything else counts as a name that needs
            // resolving.
            if (!AppUtils.isIpAddress(url)) {
                try {
                    // The status is set to CHECKING before each resolution, so every cloud address
                    // built from a name also updates DataEngine's logic status.
                    DataEngine.getInstance().setLogicStatus(DataEngine.ConnectionStatus.CHECKING);
                    // If resolution throws, the exception is swallowed and url keeps the stored
                    // name, so callers get the unresolved text rather than an error.
                    url = NetworkConstants.resolveHost(url);
                } catch (Exception e) {
                }
            }
        } else {
            url = ServerConfig.getEnvHost();
        }
        return url;
    }

    public static String getAppDomain()
    {
        return "app.corpsuite.example";
    }

    public static String getDataDomain()
    {
        return "data.corpsuite.example";
    }

    public static String getAppBaseUrl()
    {
        return ServerConfig.isCloudEnv() ?
                ("http://" + ServerConfig.resolveCloudHost() + ":" + ServerConfig.getAppPort() + "/" + ServerConfig.getAppDomain()) :
                ServerConfig.isTestEnv() ? "http://webapp.corpsuite-test.example" :
                        "http://" + ServerConfig.getAppHost() + ":" + ServerConfig.getAppPort();
    }

    public static String getDataBaseUrl()
    {
        // Uses getAppPort rather than a separate data port, so in cloud the data base shares the
        // app's 5722. The production branch is a fixed data host on 5186 instead of deriving from
        // getAppHost.
        return ServerConfig.isCloudEnv() ?
                ("http://" + ServerConfig.resolveCloudHost() + ":" + ServerConfig.getAppPort() + "/" + ServerConfig.getDataDomain()) :
                ServerConfig.isTestEnv() ? "http://webapp.corpsuite-test.example" :
                        "http://updata.corpsuite.example:5186";
    }

    public static String getAppHost()
    {
        // A bare host with no scheme or port. Cloud resolves it each call, and alias getHostName
        // forwards here.
        return ServerConfig.isCloudEnv() ? ServerConfig.resolveCloudHost() : ServerConfig.isTestEnv() ? "webapp.corpsuite-test.example" : "app.corpsuite.example";
    }

    // api server port
    public static int getAppPort()
    {
        // Cloud gives 5722 through getCloudPort, test gives 80 and production 8000. Alias
        // getPortNumber forwards here.
        return ServerConfig.isCloudEnv() ? ServerConfig.getCloudPort()
                : (ServerConfig.isTestEnv() ? 80 : 8000);
    }

    public static String getEnvName()
    {
        // Test is checked first because isProductionEnv is also true in test. Every envType other
        // than 0 is named "cloud", including 2.
        return isTestEnv() ? "test" : isProductionEnv() ? "production" : "cloud";
    }


    // ---- the same settings and addresses under the names most callers use ----

    public static boolean isOverseasEnv() { return isCloudEnv(); }

    public static boolean isFormalEnv() { return isProductionEnv(); }

    public static boolean isTestServer() { return isTestEnv(); }

    /**
     * Flips the test flag through toggleTestMode rather than re-reading any setting.
     */
    public static void refreshTestMode() { toggleTestMode(); }

    public static boolean isConnType0() { return isDefaultConnType(); }

    public static boolean isConnType1() { return isAlternateConnType(); }

    /**
     * Goes through setConnType, so no listener is notified.
     */
    public static void setConnTypeRaw(int type) { setConnType(type); }

    /** Organisation mode: connection type 0. */
    public static boolean isOrgMode() { return isDefaultConnType(); }

    /** Personal mode: connection type 1. */
    public static boolean isPersonalMode() { return isAlternateConnType(); }

    /**
     * Same result as isPersonalMode.
     */
    public static boolean isPersonal() { return isAlternateConnType(); }

    /** Environment switches, one row of flags per environment type. */
    public static boolean isMuted() { return flags[envType][0] != 0; }

    public static boolean hasNoCorp() { return flags[envType][1] != 0; }

    public static boolean isSecEntryEnabled() { return flags[envType][2] != 0; }

    public static boolean isSimpleWorkbench() { return flags[envType][3] != 0; }

    /** The ids of the first login are kept where the login server's address is used. */
    public static boolean needSaveInitIds() { return isLoginIpUsed(); }

    /**
     * Same condition as needSaveInitIds: true only for envType 1.
     */
    public static boolean needSaveSubAccountIds() { return isLoginIpUsed(); }

    /**
     * Outside the cloud environment this returns the environment's default host, not a login
     * address.
     */
    public static String getLoginHost() { return resolveCloudHost(); }

    public static String getHostName() { return getAppHost(); }

    /**
     * The HTTP API port. getServerPort below returns the per-environment port from defaultPorts,
     * and the two differ.
     */
    public static int getPortNumber() { return getAppPort(); }

    public static int getServerPort() { return getEnvPort(); }

    /**
     * Returns the current value of the public field, including any reassignment made elsewhere.
     */
    public static String getDefaultHost() { return defaultHost; }

    public static int getDefaultPort() { return defaultPort; }

    public static short getDefaultShort() { return getClientCode(); }

    public static String getImoAppHost() { return getAppDomain(); }

    public static String getDataHost() { return getDataDomain(); }

    public static String getImoAppBaseUrl() { return getAppBaseUrl(); }

    public static String getTeamplusBaseUrl() { return getTeamMobileUrl(); }

    public static String getAppVersionName() { return getVersionName(); }

    public static String getAppVersionCode() { return getVersionCode(); }

    public static String getChatPicUploadUrlV2() { return getChatImageUploadUrl(); }

    public static String getChatPicQueryUrlV2() { return getChatImageQueryUrl(); }

    public static String getOfflineUploadUrl() { return getOfflineFileUploadUrl(); }

    public static String getOfflineQueryUrl() { return getOfflineFileQueryUrl(); }

    /**
     * General file uploads and queries reuse the offline-file endpoints.
     */
    public static String getFileUploadUrl() { return getOfflineFileUploadUrl(); }

    public static String getFileQueryUrl() { return getOfflineFileQueryUrl(); }

    public static String getQGroupFileUploadUrl() { return getGroupFileUploadUrl(); }

    public static String getQGroupFileQueryUrl() { return getGroupFileQueryUrl(); }

    public static String getQGroupFileDownloadUrl(int cid, int uid, int gid, String fid) { return getGroupFileDownloadUrl(cid, uid, gid, fid); }

    public static String getGroupDownloadUrl(int cid, int uid, int gid, String fid) { return getGroupFileDownloadUrl(cid, uid, gid, fid); }

    /** The address of a group's file that FileTransferManager.resumeUpload fetches (a download task), by its name. */
    public static String getGroupUploadUrl(int cid, int uid, int gid, String fid) { return getGroupFileDownloadUrl(cid, uid, gid, fid); }

    public static String getSessionImgUploadUrl() { return getSessionImageUploadUrl(); }

    public static String getSessionImgQueryUrl() { return getSessionImageQueryUrl(); }

    public static String getSessionImgDownloadUrl(int cid, int uid, int gid, String fid) { return getSessionImageDownloadUrl(cid, uid, gid, fid); }

    /**
     * Forwards all four values to getMediaUrl.
     */
    public static String getImageUrl(int cid, int uid, int gid, String mediaId) { return getMediaUrl(cid, uid, gid, mediaId); }

    public static String getMediaByIdUrl(int cid, String mediaId) { return getMediaUrlById(cid, mediaId); }

    public static String getAudioUrl(int cid, int uid, String fid) { return getAudioDownloadUrl(cid, uid, fid); }

    /** The download address of a one-to-one (offline) file: the sender's ids and the file's md5 as Fid. */
    public static String getRecordUploadUrl(int cid, int uid, String fileName) { return getOfflineFileDownloadUrl(cid, uid, fileName); }

    public static String getTeamplusUploadUrl() { return getTeamFileUploadUrl(); }

    public static String getCorpUploadUiUrl() { return getCorpUploadUrl(); }

    public static String getCorpDownloadUiUrl(int cid, int uid) { return getCorpDownloadUrl(cid, uid); }

    public static String getCorpDownloadUiPngUrl(int cid) { return getCorpImageUrl(cid); }

    public static String getFileValidateUrl(int cid, int uid, String fileMd5) { return getCorpFileValidateUrl(cid, uid, fileMd5); }

    public static String getCorpInfoQueryUrl() { return getQueryCorpInfoUrl(); }

    public static String getCorpApplysUrl() { return getCorpAppliesUrl(); }

    public static String getCheckUrl() { return getCheckDetailUrl(); }

    public static String getSetMemoUrl() { return getSetCheckMemoUrl(); }

    public static String getGetConfigUrl() { return getCheckConfigUrl(); }

    public static String getSetConfigUrl() { return getSetCheckConfigUrl(); }

    public static String getMyReminderUrl() { return getMyRemindersUrl(); }

    public static String getResponseRingUrl() { return getRespondRingUrl(); }

    public static String getQRCodeUrl() { return getQrCodeUrl(); }

    public static String getQRUserCodeUrl() { return getQrUserCodeUrl(); }

    public static String getQRCorpCodeUrl() { return getQrCorpCodeUrl(); }

    public static String getJoinGroupUrl() { return getQrJoinGroupUrl(); }

    public static String getCancelGroupUrl() { return getQrCancelGroupUrl(); }

    public static String getCheckGroupUrl() { return getQrCheckGroupUrl(); }

    public static String getGetContactorsUrl() { return getContactsUrl(); }

    public static String getUploadContactorsUrl() { return getUploadContactsUrl(); }

    public static String getUploadedContactorsUrl() { return getUploadedContactsUrl(); }

    public static String getCheckContactorUrl() { return getCheckContactUrl(); }

    public static String getBindMobileQueryUrl() { return getBindMobileUrl(); }

    public static String getRegisterUrl() { return getRegisterAccountUrl(); }

    public static String getLinkCreateUrl() { return getInviteLinkCreateUrl(); }

    public static String getReportUrl() { return getMobileReportUrl(); }

    public static String getElkUrl() { return getLogElkUrl(); }

    /**
     * baseUrl reaches the address only in the cloud environment.
     */
    public static String getOpenPlatformTokenUrl(String baseUrl) { return getSocialTokenUrl(baseUrl); }

    public static String getTaskPageUrl() { return getCourseTaskUrl(); }

    public static String getSchedulePageUrl() { return getCourseScheduleUrl(); }

    public static String getApprovalPageUrl() { return getCourseApprovalUrl(); }

    public static String getBbsPageUrl() { return getCourseBbsUrl(); }

    public static String getWorkRingPageUrl() { return getCourseWorkRingUrl(); }

    /** The page the app is shared with (its registration page). */
    public static String getWorkChatUrl() { return getRegisterPageUrl(); }

    public static String getRoleGuideBossUrl() { return getBossGuideUrl(); }

    public static String getRoleGuideAdminUrl() { return getAdminGuideUrl(); }

    public static String getRoleGuideStaffUrl() { return getStaffGuideUrl(); }

    public static String getTollFreeDescUrl() { return getTollFreeDescriptionUrl(); }

    public static String getDynamicKeyUrl() { return getAgoraDynamicKeyUrl(); }

    public static String getVerifyUserUrl() { return getAgoraVerifyUserUrl(); }

    public static String getNoticeCreatorUrl() { return getAgoraNoticeCreatorUrl(); }

    public static String getUserAnswerUrl() { return getAgoraUserAnswerUrl(); }

    public static String getCallHistoryUrl() { return getAgoraCallHistoryUrl(); }

    public static String getHasTalkTimeUrl() { return getAgoraTalkTimeUrl(); }

    /**
     * The signature of a signed request (8063): md5 hex of "cid|uid|flag|value".
     */
    public static String buildSignature(int cid, int uid, int flag, String value) {
        // Joins the four values with "|" in the order cid, uid, flag, value and hashes the result.
        // For example, cid 7, uid 42, flag 1 and value "x" hash "7|42|1|x". A null value joins as
        // the text "null".
        return Md5Util.md5Hex(cid + "|" + uid + "|" + flag + "|" + value);
    }

    /**
     * The signature of the other signed request (9060): md5 hex of "value|flag|uid|cid".
     */
    public static String buildSignatureAlt(int cid, int uid, int flag, String value) {
        // Same four values as buildSignature in reverse order. With cid 7, uid 42, flag 1 and
        // value "x" the hashed text is "x|1|42|7", so the two methods give different digests for
        // the same input.
        return Md5Util.md5Hex(value + "|" + flag + "|" + uid + "|" + cid);
    }
}
