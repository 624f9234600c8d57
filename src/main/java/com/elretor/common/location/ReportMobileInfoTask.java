/*
 * Reports the device's coordinates, app version and unique id to the server; the reply is only
 * logged. setLatitude and setLongitude must be called before initParams, because initParams turns
 * them into the lonLat text. sendRequest URL-encodes the JSON reqData and appends it to the upload
 * URL.
 */
package com.elretor.common.location;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.udid.DeviceInfo;
import com.elretor.util.AppLog;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**上报手机信息(位置信息等)到服务器*/
public class ReportMobileInfoTask extends BizHttpTask{

    private double latitude;

    private double longitude;

    /**
     * Sent as the device field and never changed here.
     */
    private String deviceType = "1";

    private String appVersion;

    private String uniqueId;

    private String lonLat;

    @Override
    public void initParams(Object... objects) {

        appVersion = ScreenUtils.getVersionName();

        uniqueId = DeviceInfo.getUniqueId(IMOApp.getInstance());

        // Latitude comes first, e.g. 31.2 and 121.5 give "31.2,121.5"; unset coordinates give
        // "0.0,0.0".
        lonLat = String.valueOf(latitude) +","+String.valueOf(longitude);
    }

    @Override
    public int sendRequest(String token) {
        JSONObject reqData = new JSONObject();
        String data = "";
        try {
            reqData.put("token",token);
            reqData.put("reqId",System.currentTimeMillis()+"");
            reqData.put("uid", NetworkConstants.currentUid);
            reqData.put("device",deviceType);
            reqData.put("version",appVersion);
            reqData.put("uniqueId",uniqueId);
            reqData.put("lonlat",lonLat);
            data = reqData.toString();
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Starts as the raw JSON, so if encoding fails the request goes to that text instead of
        // the upload URL.
        String url = data;
        try {
            url = ServerConfig.getUploadMobileInfoUrl()+"&reqData="+ URLEncoder.encode(data,"utf-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        // 请求数据中含 token，只记录接口地址
        AppLog.logError(ReportMobileInfoTask.class.getName(),ServerConfig.getUploadMobileInfoUrl());
        return TaskScheduler.startMapTask(url ,
                false, null,
                getBizType());
    }

    public void setLatitude(double latitude) {

        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {

        this.longitude = longitude;
    }

    /**
     * Only logs the result; no listener is told and nothing is stored.
     */
    @Override
    public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {

        AppLog.logError("ReportMobileInfoTask","ret----->"+ret+",errorCode----->"+errorCode);
    }
}
