/*
 * Times the stages of a login and the data loads that follow it, stores one JSON record per
 * completed session in an append-only file on external storage, and uploads the collected file
 * once a day over Wi-Fi. Each stage has a start time, a duration in milliseconds (TTC) and, for
 * most stages, an item count. A start is recorded only while its start time is zero, and a
 * duration only once, while the start is set and the duration is still zero. onTotalLoginStart
 * opens a session and clears the previous one's figures; onTotalLoginFinish records the total and
 * calls onLogComplete, which writes the record and may start an upload.
 */
package com.elretor.util;

import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.udid.DeviceInfo;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ElkLogger {
    /**
     * Durations in milliseconds. Zero means not measured yet, which is also the check that lets
     * only the first measurement be kept.
     */
    private static long totalTTC;
    private static long loginCenterTTC;
    private static long loginTTC;
    private static long singleTTC, singleCount;
    private static long qgroupTTC;
    private static int qgroupCount;
    private static long ngroupTTC;
    private static int ngroupCount;
    private static long qgroupActionTTC, qgroupActionCount;
    private static long ngroupActionTTC, ngroupActionCount;
    private static long contactActionTTC, contactActionCount;
    private static long serverNoticeTTC, serverNoticeCount;

    /**
     * Files live under imo/ELKLog on external storage: ELKLog holds the records still being
     * collected, and uploadCache/temp holds the copy waiting to be uploaded.
     */
    private static final String logDir = Environment.getExternalStorageDirectory() + File.separator + "imo" + File.separator + "ELKLog";
    private static final String uploadCacheDir = logDir + File.separator + "uploadCache" + File.separator;
    private static final String logFilePath = logDir + File.separator + "ELKLog";

    /**
     * Day-only format for the stored ELKLogTime pref, so isNextDay compares against midnight of
     * the saved day.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static String appVersionName = ServerConfig.getAppVersionName();
    private static String appBuildName = ServerConfig.getAppVersionCode();

    /**
     * Running item counts from the per-batch callbacks. Each one is copied into its matching count
     * field when the stage ends.
     */
    private static int ngroupActionAccumulator;
    private static int qgroupActionAccumulator;
    private static int singleAccumulator;
    private static int ngroupAccumulator;

    /**
     * Start times in epoch milliseconds. Zero means the stage has not started in the current
     * session.
     */
    private static long loginCenterStartTime;
    private static long singleStartTime;
    private static long qgroupStartTime;
    private static long ngroupStartTime;
    private static long qgroupActionStartTime;
    private static long ngroupActionStartTime;
    private static long contactActionStartTime;
    private static long serverNoticeStartTime;
    private static int serverNoticeAccumulator;
    private static long loginStartTime;
    private static long totalLoginStartTime;

    /**
     * -1 means no upload has been started; otherwise it holds what ElkLogUploader.execute
     * returned. uploadIfWifi starts an upload only while the value is -1.
     */
    static volatile int uploadStatus = -1;

    /**
     * Builds one flat JSON record of device and account fields plus every duration and count,
     * appends it to the log file, then tries an upload. Stages that were never measured are
     * written as 0.
     */
    public static void onLogComplete() {
        AppLog.logError("ELKLogUtils", "logComplete");
        JSONObject jsonObject = new JSONObject();
        try {
            String networkType = NetworkUtil.getNetworkTypeName(IMOApp.getInstance());
            // Local time as text for reading; the time field carries the same moment as epoch
            // milliseconds.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateTime = f.format(new Date());
            long time = System.currentTimeMillis();

            jsonObject.put("IMSI", DeviceInfo.getImsi(IMOApp.getInstance()))
                    .put("IMEI", ServerConfig.getImei())
                    .put("IDFA", "")
                    .put("deviceName", android.os.Build.MODEL)
                    .put("cid", "" + NetworkConstants.cid)
                    .put("uid", "" + NetworkConstants.uid)
                    .put("app", "mob-a")
                    .put("appVer", appVersionName)
                    .put("appBuild", appBuildName)
                    .put("dateTime", dateTime)
                    .put("time", "" + time)
                    .put("networkType", networkType);

            jsonObject.put("totalTTC", totalTTC)
                    .put("loginCenterTTC", loginCenterTTC)
                    .put("loginTTC", loginTTC)
                    .put("singleTTC", singleTTC)
                    .put("singleCount", singleCount)
                    .put("qgroupTTC", qgroupTTC)
                    .put("qgroupCount", qgroupCount)
                    .put("ngroupTTC", ngroupTTC)
                    .put("ngroupCount", ngroupCount)
                    .put("qgroupActionTTC", qgroupActionTTC)
                    .put("qgroupActionCount", qgroupActionCount)
                    .put("ngroupActionTTC", ngroupActionTTC)
                    .put("ngroupActionCount", ngroupActionCount)
                    .put("contactActionTTC", contactActionTTC)
                    .put("contactActionCount", contactActionCount)
                    .put("serverNoticeTTC", serverNoticeTTC)
                    .put("serverNoticeCount", serverNoticeCount);
            saveLog(jsonObject.toString());
            uploadIfWifi();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the record as one line. On the first save after a day has passed, it copies the
     * whole file to uploadCache/temp and empties the log only if the copy succeeded, so records
     * are kept when copying fails. IO errors are printed and swallowed.
     */
    public static void saveLog(String log) {
        try {
            AppLog.logError("ELKLogUtils", "saveLog start ");
            File logFile = new File(logFilePath);
            if (!logFile.exists()) {
                FileStorage.ensureFile(logFile);
            }
            // Opened in append mode, and the finally block closes the writer even when the write
            // throws.
            BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true));
            try {
                writer.write(log);
                writer.newLine();
            } finally {
                writer.close();
            }

            AppLog.logError("ELKLogUtils", "saveLog: file size:" + Formatter.formatFileSize(IMOApp.getInstance(), logFile.length()));
            if (isNextDay()) {
                AppLog.logError("ELKLogUtils", "ELK一天时间到,开始放入上传目录");
                if (prepareUploadDir() && FileStorage.copyFile(logFile, new File(uploadCacheDir, "temp"))) {
                    //清除日志
                    FileWriter fileWriter = new FileWriter(logFile);
                    fileWriter.write("");
                    fileWriter.close();
                }
            }
            // Runs after every successful append, including the very first save and any save whose
            // copy failed. This gives isNextDay its baseline and restarts the one-day wait from
            // today.
            PrefsUtil.savePref("Globe", new Object[]{"ELKLogTime", dateFormat.format(new Date())});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no day has been stored or the stored value fails to parse. Otherwise it
     * tests whether now is past the saved day's midnight plus 24 hours.
     */
    private static boolean isNextDay() {
        String lastTimeValue = (String) PrefsUtil.getPref("Globe", new Object[]{"ELKLogTime", ""});
        if (TextUtils.isEmpty(lastTimeValue)) {
            return false;
        }

        try {
            // 1000*60*60*24 is 86,400,000 ms, one day, which fits in an int. A last save on day D
            // therefore gives true for any time from midnight at the start of D+1.
            long lastTime = dateFormat.parse(lastTimeValue).getTime() + 1000 * 60 * 60 * 24;
            Log.e("ELKLogUtils", "isBeforeToday: lastTime:" + lastTimeValue);
            return System.currentTimeMillis() > lastTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Starts an upload only when Wi-Fi is connected, the temp copy exists and no upload has been
     * started yet.
     */
    public static void uploadIfWifi() {
        File tempFile = new File(uploadCacheDir, "temp");
        boolean isWifi = NetworkUtil.isWifiConnected(IMOApp.getInstance());
        AppLog.logError("ELKLogUtils", "uploadEkllo upload check: tempFile exists:" + tempFile.exists() + " is Wifi:" + isWifi);
        if (isWifi && tempFile.exists() && uploadStatus == -1) {
            AppLog.logError("ELKLogUtils", "uploadElkLog begin");
            uploadStatus = startUpload(tempFile.getPath());
        }
    }

    /**
     * Returns null for null or empty input; otherwise it returns the UTF-8 bytes of value as a
     * complete GZIP stream. close() writes the GZIP trailer, so it must come before toByteArray.
     */
    public static byte[] gzipCompress(String value) throws IOException {
        if (value == null || value.length() == 0) {
            return null;
        }
        byte[] data = null;
        byte[] valueByte = value.getBytes("UTF-8");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        gzipOutputStream.write(valueByte);
        gzipOutputStream.close();
        data = byteArrayOutputStream.toByteArray();
        return data;
    }

    /**
     * The uploader's return value becomes the new uploadStatus in uploadIfWifi.
     */
    private static int startUpload(String path) {
        AppLog.logError("ELKLogUtils", "uploadELK 正式开始。。。");
        return new ElkLogUploader().execute(path);
    }

    /**
     * Returns true if the upload cache directory already exists or could be created. Files already
     * in it are only marked with deleteOnExit, which removes them when the VM exits, not now.
     */
    private static boolean prepareUploadDir() {
        boolean result;
        File uploadCacheDirFile = new File(uploadCacheDir);
        if (uploadCacheDirFile.exists() && uploadCacheDirFile.isDirectory()) {
            File[] file = uploadCacheDirFile.listFiles();
            for (File file1 : file) {
                file1.deleteOnExit();
            }
            result = true;
        } else {
            result = uploadCacheDirFile.mkdirs();
        }
        return result;
    }

    /**
     * Like every start method here, it keeps only the first call's time until resetAll clears it.
     */
    public static void onLoginStart() {
        if (loginStartTime == 0) {
            loginStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Like every end method here, it measures only after a start and only once per session.
     */
    public static void onLoginOver() {
        if (loginStartTime != 0 && loginTTC == 0) {
            loginTTC = System.currentTimeMillis() - loginStartTime;
        }
    }

    /**
     * If a session has already begun, every time, duration, count and accumulator is cleared
     * first, so each record holds only one session's figures. The total start is then set to now.
     */
    public static void onTotalLoginStart() {
        if (totalLoginStartTime != 0) {
            resetAll();
        }
        totalLoginStartTime = System.currentTimeMillis();
    }

    /**
     * Records the total and writes the record once per session; a second call does nothing because
     * totalTTC is no longer zero.
     */
    public static void onTotalLoginFinish() {
        if (totalLoginStartTime != 0 && totalTTC == 0) {
            totalTTC = System.currentTimeMillis() - totalLoginStartTime;
            onLogComplete();
        }
    }

    public static void onLoginCenterStart() {
        if (loginCenterStartTime == 0) {
            loginCenterStartTime = System.currentTimeMillis();
        }
    }

    public static void onLoginCenterOver() {
        if (loginCenterStartTime != 0 && loginCenterTTC == 0) {
            loginCenterTTC = System.currentTimeMillis() - loginCenterStartTime;
        }
    }

    public static void onGetSingleStart() {
        if (singleStartTime == 0) {
            singleStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Adds the batch and ends the stage in the same call, so singleCount is that call's num. For
     * example, a start followed by a batch of 20 gives singleCount 20, and later calls change
     * nothing.
     */
    public static void onGetSingleing(int num) {
        if (singleTTC == 0 && singleStartTime != 0) {
            singleAccumulator += num;
            onGetSingleOver();
        }
    }

    public static void onGetSingleOver() {
        if (singleTTC == 0 && singleStartTime != 0) {
            singleTTC = System.currentTimeMillis() - singleStartTime;
            singleCount = singleAccumulator;
        }
    }

    public static void onGetQGroupStart() {
        if (qgroupStartTime == 0) {
            qgroupStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Unlike the single and NGroup variants, it takes num as the count directly, with no
     * accumulator, and ends the stage.
     */
    public static void onGetQGrouping(int num) {
        if (qgroupStartTime != 0 && qgroupTTC == 0) {
            qgroupTTC = System.currentTimeMillis() - qgroupStartTime;
            qgroupCount = num;
        }
    }

    /**
     * Ends the stage without touching qgroupCount, which keeps its current value (zero after a
     * reset).
     */
    public static void onGetQGroupOver() {
        if (qgroupStartTime != 0 && qgroupTTC == 0) {
            qgroupTTC = System.currentTimeMillis() - qgroupStartTime;
        }
    }

    public static void onGetNGroupStart() {
        if (ngroupStartTime == 0) {
            ngroupStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Same pattern as onGetSingleing, using ngroupAccumulator and ngroupCount.
     */
    public static void onGetNGrouping(int num) {
        if (ngroupTTC == 0 && ngroupStartTime != 0) {
            ngroupAccumulator += num;
            onGetNGroupOver();
        }
    }

    public static void onGetNGroupOver() {
        if (ngroupTTC == 0 && ngroupStartTime != 0) {
            ngroupTTC = System.currentTimeMillis() - ngroupStartTime;
            ngroupCount = ngroupAccumulator;
        }
    }

    public static void onGetQGroupActionStart() {
        if (qgroupActionStartTime == 0) {
            qgroupActionStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Ends the stage and copies the batches summed by onGetQgroupActioning into qgroupActionCount.
     */
    public static void onGetQGroupActionOver() {
        if (qgroupActionStartTime != 0 && qgroupActionTTC == 0) {
            qgroupActionTTC = System.currentTimeMillis() - qgroupActionStartTime;
            qgroupActionCount = qgroupActionAccumulator;
        }
    }

    /**
     * Sums batch counts only between this stage's start and end; counts that arrive before the
     * start or after the end are dropped.
     */
    public static void onGetQgroupActioning(int num) {
        if (ElkLogger.qgroupActionStartTime != 0 && qgroupActionTTC == 0) {
            qgroupActionAccumulator += num;
        }
    }

    public static void onGetNGroupActionStart() {
        if (ngroupActionStartTime == 0) {
            ngroupActionStartTime = System.currentTimeMillis();
        }
    }

    public static void onGetNGroupActionOver() {
        if (ngroupActionStartTime != 0 && ngroupActionTTC == 0) {
            ngroupActionTTC = System.currentTimeMillis() - ngroupActionStartTime;
            ngroupActionCount = ngroupActionAccumulator;
        }
    }

    /**
     * Sums batch counts only while the stage is running; onGetNGroupActionOver copies the sum into
     * ngroupActionCount.
     */
    public static void onGetNGroupActioning(int num) {
        if (ngroupActionStartTime != 0 && ngroupActionTTC == 0) {
            ngroupActionAccumulator += num;
        }
    }

    /**
     * Starts the contact stage. Its count comes only from the argument to onContactActionOver.
     */
    public static void onContactAction() {
        if (contactActionStartTime == 0) {
            contactActionStartTime = System.currentTimeMillis();
        }
    }

    public static void onContactActionOver(int count) {
        if (contactActionStartTime != 0 && contactActionTTC == 0) {
            contactActionTTC = System.currentTimeMillis() - contactActionStartTime;
            contactActionCount = count;
        }
    }

    public static void onServerNoticeStart() {
        if (serverNoticeStartTime == 0) {
            serverNoticeStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Copies the sum from onServerNoticeing into serverNoticeCount and measures the duration.
     */
    public static void onServerNoticeOver() {
        if (serverNoticeStartTime != 0 && serverNoticeTTC == 0) {
            serverNoticeCount = serverNoticeAccumulator;
            serverNoticeTTC = System.currentTimeMillis() - serverNoticeStartTime;
        }
    }

    /**
     * Adds the batch and ends the stage in the same call, as onGetSingleing does.
     */
    public static void onServerNoticeing(int num) {
        if (serverNoticeStartTime != 0 && serverNoticeTTC == 0) {
            serverNoticeAccumulator += num;
            onServerNoticeOver();
        }
    }

    /**
     * Zeroes every start time, duration, count and accumulator. uploadStatus and the files on disk
     * are left as they are.
     */
    private static void resetAll() {
        loginCenterStartTime = 0;
        singleStartTime = 0;
        qgroupStartTime = 0;
        ngroupStartTime = 0;
        qgroupActionStartTime = 0;
        ngroupActionStartTime = 0;
        contactActionStartTime = 0;
        serverNoticeStartTime = 0;
        serverNoticeAccumulator = 0;
        loginStartTime = 0;
        totalLoginStartTime = 0;

        totalTTC = 0;
        loginCenterTTC = 0;
        loginTTC = 0;
        singleTTC = 0;
        singleCount = 0;
        qgroupTTC = 0;
        qgroupCount = 0;
        ngroupTTC = 0;
        ngroupCount = 0;
        qgroupActionTTC = 0;
        qgroupActionCount = 0;
        ngroupActionTTC = 0;
        ngroupActionCount = 0;
        contactActionTTC = 0;
        contactActionCount = 0;
        serverNoticeTTC = 0;
        serverNoticeCount = 0;

        ngroupActionAccumulator = 0;
        qgroupActionAccumulator = 0;
        singleAccumulator = 0;
        ngroupAccumulator = 0;
    }
}
