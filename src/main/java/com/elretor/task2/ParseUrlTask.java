/*
 * Posts a URL to a parsing service over HTTP and reports the title, summary and media links it
 * returns through CallbackRegistry's parseUrlResultEvent. The scheduler calls DoWork; in eInit it
 * checks the inputs, moves to eParsing and runs parseUrl on the same thread. parseUrl sends the
 * form body, reads the whole reply with readStream and hands it to handleResponse for JSON
 * parsing. Each path ends by calling notifyResult and setting the finish flag, with a false result
 * on empty input, an empty reply or an exception. If the picture link has no local file yet, a
 * TaskScheduler task is also started with it.
 */
package com.elretor.task2;

import android.text.TextUtils;

import com.elretor.database.ChatDataManager;
import com.elretor.network.codec.StringCodec;
import com.elretor.task.BaseTask;
import com.elretor.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ParseUrlTask extends BaseTask {
    private static final String COMPONENT_NAME = "CTaskParseURL";
    private String url;
    private String apiUrl;
    private String picDir;
    /**
     * Not used in the request; it is passed on with picUrl and picDir when the picture task is
     * started.
     */
    private long timeStamp;
    /**
     * These result fields stay null unless the reply has the matching key, and null is what
     * notifyResult reports for them.
     */
    private String title;
    private String content;
    private String openUrl;
    private String picUrl;
    private String audioUrl;
    private String videoUrl;
    private String appUrl;
    private String appName;
    /**
     * Starts false and becomes true only when the reply's "result" value is the string "true".
     */
    private boolean resultOk;
    private ParseState state;
    /**
     * Stays 0 unless the reply's status is one of the four values mapped in handleResponse.
     */
    private int contentType;

    public ParseUrlTask(String url, String apiUrl, String picDir, long timeStamp) {
        state = ParseState.eInit;
        this.url = url;
        this.apiUrl = apiUrl;
        this.picDir= picDir;
        this.timeStamp = timeStamp;
    }

    @Override
    public int DoWork() {
        switch (state) {
        case eInit:
            // Records a begin time one second after the current clock before any check, so it is
            // set on the failure path as well.
            super.setTaskBeginTime(System.currentTimeMillis() + 1000);
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(apiUrl)) {
                super.setFinishFlag(true);
                // On this path every result field is still null and contentType is 0.
                notifyResult(GetTaskId(), false, title, content, openUrl, picUrl, audioUrl, videoUrl, appUrl, appName, contentType);
                break;
            }
            state = ParseState.eParsing;
            // parseUrl blocks here until the reply is read or an exception ends it. Its return is
            // 0 on success or when no connection was made, otherwise an HTTP response code.
            int  nRetCode = parseUrl();
            AppLog.logError(COMPONENT_NAME, (new StringBuilder())
                    .append("CTaskParseURL,URL to be parsed is ").append(url).append(
                            " nRetCode=").append(nRetCode).toString());
            break;

        case eFinished:
            super.setFinishFlag(true);
            break;
        }
        return 0;
    }

    private int parseUrl() {
        int nErrCode = 0;
        HttpURLConnection httpConnection = null;
        try {
            // The field itself is replaced by its form-encoded value, so a URL containing '&' or
            // '=' cannot split the body; for example "a b&c" becomes "a+b%26c".
            url = URLEncoder.encode(url, "utf-8");
            String body = "url="+url+"&client=android";
            // After encoding, the body holds only ASCII characters.
            byte[] data = StringCodec.toAsciiBytes(body);
            AppLog.logError(COMPONENT_NAME,
                    (new StringBuilder()).append("CTaskParseURL,begin ParseURL:").append(body).toString()
            );
            httpConnection = (HttpURLConnection) (new URL(apiUrl)).openConnection();
            // Output must be enabled before getOutputStream; otherwise HttpURLConnection throws
            // ProtocolException.
            httpConnection.setDoOutput(true);
            httpConnection.setRequestMethod("POST");
            httpConnection.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
            httpConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            httpConnection.setRequestProperty(
                "User-Agent",
                "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)"
            );
            // Only the connect timeout is set, at 10 000 ms.
            httpConnection.setConnectTimeout(10000);
            httpConnection.setRequestProperty("connection", "Keep-Alive");
            // getOutputStream opens the connection, so every request property has to be set before
            // this line.
            OutputStream outputStream = httpConnection.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            // For an HTTP error status getInputStream throws IOException, which leads to the catch
            // block below rather than the empty-reply branch.
            byte abyte[] = readStream(httpConnection.getInputStream());
            // A successful status with an empty body is reported as a failure, and its response
            // code is returned.
            if (abyte == null || abyte.length == 0) {
                nErrCode = httpConnection.getResponseCode();
                httpConnection.disconnect();
                AppLog.logError("CTaskParseURL", (new StringBuilder()).append("ParseURL ,error happen!!,nErrCode = ")
                        .append(nErrCode).toString());
                notifyResult(GetTaskId(), false, title, content, openUrl, picUrl, audioUrl, videoUrl, appUrl, appName, contentType);
                super.setFinishFlag(true);
                
            } else {
                handleResponse(abyte);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // The connection is still null when encoding or URL creation failed, and 0 is returned
            // then.
            if (httpConnection == null) {
                nErrCode = 0;
            } else {
                try {
                    // Asking for the response code can itself throw, for example when the server
                    // could not be reached; the error code then stays 0.
                    nErrCode = httpConnection.getResponseCode();
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                }
            }
            notifyResult(GetTaskId(), false, title, content, openUrl, picUrl, audioUrl, videoUrl, appUrl, appName, contentType);
            super.setFinishFlag(true);
        } finally {
            if (httpConnection != null)
                httpConnection.disconnect();
        }
        return nErrCode;
    }

    /**
     * Turns the reply into result fields. Every path reaches the state change and notifyResult at
     * the end, including both exception paths.
     */
    private void handleResponse(byte abyte[]) {
        try {
            String resultStr = new String(abyte, "UTF-8");
            AppLog.logError(COMPONENT_NAME, (new StringBuilder()).append("ParseURLRsp =").append(resultStr).toString());
            if (TextUtils.isEmpty(resultStr))
                resultOk = false;
            else
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    // Without a "result" key resultOk keeps its earlier value, false, and no other
                    // key is read.
                    if (jsonObject.has("result"))
                        resultOk = jsonObject.getString("result").equals("true");
                    if (resultOk) {
                        if (jsonObject.has("title")) {
                            title = jsonObject.getString("title");
                            // A longer text keeps its first 99 characters; a 150-character title
                            // is cut to 99.
                            if (title != null && title.length() > 100)
                                title = title.substring(0, 99);
                        }

                        if (jsonObject.has("content")) {
                            content = jsonObject.getString("content");
                            if (content != null && content.length() > 100)
                                content = content.substring(0, 99);
                        }
                        if (jsonObject.has("open_url"))
                            openUrl = jsonObject.getString("open_url");
                        if (jsonObject.has("app_url"))
                            appUrl = jsonObject.getString("app_url");
                        if (jsonObject.has("app_name"))
                            appName = jsonObject.getString("app_name");
                        if (jsonObject.has("pic_url")) {
                            picUrl = jsonObject.getString("pic_url");
                            // The picture task starts only for a non-empty link that
                            // ChatDataManager has no image filename for, so a link already stored
                            // is not fetched again.
                            if (!TextUtils.isEmpty(picUrl)
                                    && TextUtils.isEmpty(ChatDataManager.getInstance().getImageFilename(picUrl)))
                                TaskScheduler.startTwoStringTask(picUrl, picDir, timeStamp);
                        }
                        if (jsonObject.has("audio_url"))
                            audioUrl = jsonObject.getString("audio_url");
                        // The reply key is read exactly as spelled here.
                        if (jsonObject.has("vedio_url"))
                            videoUrl = jsonObject.getString("vedio_url");
                        if (jsonObject.has("status")) {
                            String status = jsonObject.getString("status");
                            // news maps to 1, img to 2, audio to 3 and video to 4; any other
                            // status leaves contentType at 0.
                            if (status.equals("news"))
                                contentType = 1;
                            else if (status.equals("video"))
                                contentType = 4;
                            else if (status.equals("audio"))
                                contentType = 3;
                            else if (status.equals("img"))
                                contentType = 2;
                        }
                    }
                } catch (Exception exception) {
                    // A malformed reply makes the whole result false, but fields read before the
                    // error are still sent in the callback.
                    resultOk = false;
                    exception.printStackTrace();
                }
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
        state = ParseState.eFinished;
        notifyResult(GetTaskId(), resultOk, title, content, openUrl, picUrl, audioUrl, videoUrl, appUrl, appName, contentType);
        super.setFinishFlag(true);
    }

    /**
     * The parameters have the same names as the fields; callers pass the field values. Exceptions
     * from the listener are printed and swallowed, so the caller still sets the finish flag.
     */
    private void notifyResult(int taskId, boolean ret, String title, String content, String openUrl,
            String picUrl, String audioUrl, String videoUrl, String appUrl, String appName, Integer contentType) {
        try {
            AppLog.logError(
                "CTaskParseURL",
                (new StringBuilder())
                    .append("WEB url result:result=")
                    .append(ret)
                    .append(" title=")
                    .append(title)
                    .append(" content=")
                    .append(content).toString()
            );
            CallbackRegistry.getInstance().parseUrlResultEvent.invoke(
                Integer.valueOf(taskId),
                Boolean.valueOf(ret),
                title,
                content,
                openUrl,
                picUrl,
                audioUrl,
                videoUrl,
                appUrl,
                appName,
                contentType);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, closes both streams and returns
     * the collected bytes. The debug log decodes them with the platform default charset.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        AppLog.logDebug("CTaskParseURL",
                (new StringBuilder()).append("CTaskUploadFile.ReadStream ").append(outputStream.toString()).toString());
        return outputStream.toByteArray();
    }

    /**
     * DoWork has no case for eParsing. After a failed request the state stays eParsing, but the
     * finish flag is already set by then.
     */
    enum ParseState {
        eInit, eParsing, eFinished;
    }

}
