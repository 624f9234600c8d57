/*
 * Fetches the user's or the company's QR code image, caches the raw bytes through FileStorage and
 * passes the decoded bitmap to a QrCodeListener. Callers set type, cid, uid and the listener
 * before send, and initParams adds the app version name. sendRequest picks the user or company QR
 * URL by type and attaches the JSON payload as reqData. On success the bytes are saved under the
 * uid or cid before the listener is called. Failures go to onFail or onTimeOut.
 */
package com.elretor.common.group;

import android.graphics.Bitmap;

import com.elretor.common.MediaSettings;
import com.elretor.global.IMOApp;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.BitmapDecoder;
import com.elretor.util.FileStorage;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 *  请求二维码
 */
public class QrCodeRequest extends BizHttpTask {
    private QrCodeListener listener;

    private String device = "1";

    private int type;
    /**
     * cid and uid come only from setCid and setUid; initParams here does not read the session.
     */
    private int cid;
    private int uid;
    private String version;


    @Override
    public void initParams(Object... params) {
        // The app's version name is sent with each request.
        version = ScreenUtils.getVersionName();
    }

    public void setListener(QrCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isPaserJson() {
        return false;
    }

    @Override
    public int sendRequest(String token) {
        String data = "";
        try {
            JSONObject reqData = new JSONObject();
            reqData.put("token", token);
            reqData.put("reqId", "" + System.currentTimeMillis());
            reqData.put("cid", cid);
            reqData.put("uid", uid);
            reqData.put("device", device);
            reqData.put("version", version);
            data = reqData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = data;

        try {
            // Type 1 selects the user URL and type 0 the company URL. Any other type leaves only
            // the '&reqData=' part, with no base URL.
            if (type == 1) {//获取用户的二维码
                url = ServerConfig.getQRUserCodeUrl() + "&reqData="
                        + URLEncoder.encode(data, "utf-8");
            } else if (type == 0) {//获取公司二维码
                url = ServerConfig.getQRCorpCodeUrl() + "&reqData="
                        + URLEncoder.encode(data, "utf-8");
            } else {
                url = "&reqData=" + URLEncoder.encode(data, "utf-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return TaskScheduler.startMapTask(url, false, (Map) null, getBizType());
    }

    @Override
    public int getBizType() {
        return MediaSettings.packKey(100, 0, 4);
    }

    @Override
    public void onGetHttpResult(Integer status, Integer errCode, byte[] content) {
        QrCodeResult result = new QrCodeResult();
        // Only type is set on the result here; groupId stays at its default of 0.
        result.setType(type);
        if (status == 0) {
            Bitmap bitmap = BitmapDecoder.decodeBytes(content);
            if (bitmap != null) {// 二维码图片非空，请求成功
                // Caching happens only when a listener is set.
                if (listener != null) {
                    // The cache key is uid for type 1, cid for type 0, and -1 otherwise. Example:
                    // type 0 with cid 25 writes the bytes under "25".
                    int id = -1;
                    // A failed write is printed and ignored, so the listener still receives the
                    // bitmap.
                    try {
                        if (type == 1) {//获取用户的二维码
                            id = uid;
                        } else if (type == 0) {//获取公司二维码
                            id = cid;
                        }
                        FileStorage.writeQrCode(String.valueOf(id), content, IMOApp.getInstance(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result.setBitmap(bitmap);
                    listener.onQrCode(result);
                }
            } else {    // 二维码图片为空，请求失败
                if (listener != null) {
                    listener.onFail(result);
                }
            }
        } else {    // 请求超时
            if (listener != null) {
                listener.onTimeOut(result);
            }
        }
    }

    /**
     *
     * @param type  获取类型   0.获取公司的二维码       1.获取用户的二维码
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int send() {
        // Type, cid and uid must be set first, because sendRequest and onGetHttpResult read them.
        return execute();
    }
}
