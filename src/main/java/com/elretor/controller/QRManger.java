/*
 * Handles QR-code login on another device: the constructor binds three handlers to CEventContainer
 * events, and dispose removes them. An authorize request arrives as JSON, becomes the current
 * QrAuthorizeNotify and, if not yet expired, opens LoginOnPcConfirmActivity with its qrkey.
 * qrScanActionReport and qrLoginAuthorize send packets through CNetFacade and return its id, while
 * responses and parse failures are counted as Umeng events.
 */
package com.elretor.controller;

import android.content.Intent;
import android.os.Bundle;

import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.common.CommonConst;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.config.qrcode.LoginOnPcConfirmActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.inpak.QrLoginAuthorizeResponseInPacket;
import com.elretor.network.packages.inpak.QrScanActionReportInPacket;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class QRManger
{
    private final String TAG = "QRManager";
    /**
     * Starts as a default notify with an empty key and timeOut -1, so getNotify never returns
     * null; each parsed request replaces it.
     */
    private QrAuthorizeNotify notify = new QrAuthorizeNotify();
    public QRManger()
    {
        BindEvents();
    }

    public QrAuthorizeNotify getNotify()
    {
        return notify;
    }

    /**
     * Handlers are given as name strings, which match the method names as spelled below, including
     * onQrLoginAuthorizeRsponse.
     */
    void BindEvents()
    {
        CEventContainer.GetInst().evt_onQrLoginAuthorizeRequest.Bind(this, "onLoginAuthorizeRequest");
        CEventContainer.GetInst().evt_onQrScanAction.Bind(this, "onQrScanAction");
        CEventContainer.GetInst().evt_onQrLoginAuthorizeResponse.Bind(this, "onQrLoginAuthorizeRsponse");
    }

    /**
     * Undoes each binding made in the constructor; call it once this manager is no longer used.
     */
    public void dispose()
    {
        CEventContainer.GetInst().evt_onQrLoginAuthorizeRequest.UnBind(this);
        CEventContainer.GetInst().evt_onQrScanAction.UnBind(this);
        CEventContainer.GetInst().evt_onQrLoginAuthorizeResponse.UnBind(this);
    }


    public void onLoginAuthorizeRequest(String content)
    {
        LogFactory.d(TAG, "onLoginAuthorizeRequest content = " + content);

        // A malformed JSON string is counted as a scan-login failure and dropped before notify is
        // touched.
        JSONObject jObject = null;
        try
        {
            jObject = new JSONObject(content);
        } catch (JSONException e)
        {
            IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.scan_login_failure_times));
            e.printStackTrace();
            return;
        }
        try
        {
           // A missing key throws JSONException, caught below and counted as a failure. The notify
           // is replaced before the expiry check, so an expired request still becomes the current
           // one.
           notify = new QrAuthorizeNotify(Integer.valueOf(jObject.getString("type")),jObject.getString("qrkey"),
                   Long.valueOf(jObject.getString("timeStamp")),Long.valueOf(jObject.getString("timeOut")),jObject.getString("deviceId"),
                   jObject.getString("deviceDesc")
                   );
            // Local clock shifted by lClientSrvTimeDiff before comparing it with the request's
            // timeStamp.
            long localTime = System.currentTimeMillis() + EngineConst.lClientSrvTimeDiff;
            LogFactory.d(TAG,"onLoginAuthorizeRequest localTime in second = " + (localTime) + "timeStamp = " + notify.getTimeStamp() + "毫秒timeOut = " + notify.timeOut + "秒");
            // timeStamp is in milliseconds and timeOut in seconds, hence the division, which
            // truncates: timeStamp 1000000 and localTime 1059999 give 59, which passes a timeOut
            // of 60. An expired request does nothing more and is not reported.
            if ((localTime - notify.getTimeStamp())/1000 < notify.timeOut)
            {
                //跳转到授权界面
                Intent intent = new Intent(IMOApp.getApp().getLastActivity(), LoginOnPcConfirmActivity.class);
                // Only the qrkey goes to the confirm screen; the other fields stay in notify.
                Bundle bundle = new Bundle();
                bundle.putString("qrkey",notify.getQrKey());
                intent.putExtras(bundle);
                IMOApp.getApp().getLastActivity().startActivity(intent);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.scan_login_failure_times));
        }
    }

    public void onQrScanAction(QrScanActionReportInPacket inPacket)
    {
    }


    public void onQrLoginAuthorizeRsponse(QrLoginAuthorizeResponseInPacket inPacket)
    {
        // Counted as a success for any response packet; its contents are not read.
        IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.scan_login_success_times));
    }


    public int qrScanActionReport(String qrKey)
    {
        // Sends the key with the picture path for EngineConst.cId and uId.
        int packetId = CNetFacade.GetInst().qrScanActionUpload(qrKey,
                VersionHelper.getPersonPicPath(EngineConst.cId, EngineConst.uId));

        return packetId;
    }

    public int qrLoginAuthorize(String qrKey)
    {
        // Base info for EngineConst.uId is sent along with the key.
        UserBaseInfo info = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(EngineConst.uId);
        return CNetFacade.GetInst().qrLoginAuthorizeResponse(qrKey, info);
    }

    /**
     * Holds one authorize request; as an inner class it is created only with an enclosing
     * QRManger.
     */
    public class QrAuthorizeNotify {

        public QrAuthorizeNotify(int type, String qrKey, long timeStamp,long timeOut, String deviceId, String deviceDes) {
            typeNotify = type;
            this.qrKey = qrKey;
            this.timeStamp = timeStamp;
            this.timeOut = timeOut;
            this.deviceId = deviceId;
            this.deviceDes = deviceDes;
        }

        public QrAuthorizeNotify() {
        }

        public int getTypeNotify() {
            return typeNotify;
        }

        public String getQrKey() {
            return qrKey;
        }

        /**
         * Defaults for the no-argument constructor; timeStamp takes EngineConst.ser_time when the
         * object is built.
         */
        int typeNotify=1;
        String qrKey="";
        long timeStamp=EngineConst.ser_time;
        long timeOut=-1;
        public long getTimeStamp() {
            return timeStamp;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceDes() {
            return deviceDes;
        }

        String deviceId="";
        String deviceDes="";
    }

}
