/*
 * Fetches a group's QR code image and hands it to a QrCodeListener. The caller sets the listener,
 * group id and type, then calls send. sendRequest puts those fields, with the session user and
 * company, into a JSON reqData parameter on the QR code URL. The reply body is decoded as an image
 * rather than as JSON. Every outcome is wrapped in a QrCodeResult carrying the group id and type.
 */
package com.elretor.common.group;

import android.graphics.Bitmap;

import com.elretor.common.MediaSettings;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.BitmapDecoder;
import com.elretor.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 群聊二维码获取
 */
public class GroupQrCodeRequest extends BizHttpTask {
    private QrCodeListener listener;

    private String device = "1";
    private int type;   // 请求类型
    private int groupId;
    private int cid;
    private int uid;


    @Override
    public void initParams(Object... params) {
        // The session identity is filled here by initParams rather than by setters.
        cid = NetworkConstants.companyId;
        uid = NetworkConstants.userId;
    }

    public void setListener(QrCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isPaserJson() {
        // Returns false; onGetHttpResult reads the body as image bytes, not as JSON.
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
            reqData.put("groupId", groupId);
            reqData.put("device", device);
            reqData.put("type", type);
            // If JSON building fails before this line, data stays empty and is still sent.
            data = reqData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = data;
        try {
            url = ServerConfig.getQRCodeUrl() + "&reqData=" + URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return TaskScheduler.startMapTask(url, false, (Map) null, getBizType());
    }

    @Override
    public int getBizType() {
        // Uses the same packed key as JoinGroupRequest and QrCodeRequest.
        return MediaSettings.packKey(100, 0, 4);
    }

    @Override
    public void onGetHttpResult(Integer status, Integer errCode, byte[] content) {
        // The group id and type are set on every result so listeners can match replies; the bitmap
        // is added only on success.
        QrCodeResult result = new QrCodeResult();
        result.setGroupId(groupId);
        result.setType(type);
        if (status == 0) {
            // A body that does not decode to a bitmap goes to onFail, and a non-zero status goes
            // straight to onTimeOut.
            Bitmap bitmap = BitmapDecoder.decodeBytes(content);
            if (bitmap != null) {// 二维码图片非空，请求成功
                // With no listener set, the decoded bitmap is dropped.
                if (listener != null) {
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
     * 群聊的id
     * @param groupId
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * 请求二维码查询的 类型
     *
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    public int send() {
        // setGroupId and setType must be called before this, since sendRequest reads those fields.
        return execute();
    }
}
