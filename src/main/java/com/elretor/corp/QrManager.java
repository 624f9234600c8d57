/*
 * Handles QR logins for another device on the phone. A QrManager registers its listeners as soon
 * as it is built, and they stay registered until unregisterListeners is called. An incoming
 * authorize request (a JSON string) replaces the shared loginInfo and, if the request has not yet
 * expired, opens the confirmation screen with the QR key. The actual login runs through a new
 * QrLoginHandler for each call, while authorize responses only count a success event here.
 */
package com.elretor.corp;

import android.content.Intent;
import android.os.Bundle;

import com.elretor.common.CommonConfig;
import com.elretor.contact.callback.ResultCallback;
import com.elretor.global.IMOApp;
import com.elretor.module.config.qrcode.LoginOnPcConfirmActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.inpacket2.GroupCodeInPacket;
import com.elretor.network.inpacket2.GroupPairInPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class QrManager {
    private final String tag = "QRManager";
    /**
     * Replaced whole by each authorize request and changed in place by setQrKey. Readers see the
     * latest one.
     */
    private QrLoginInfo loginInfo;

    public QrLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public QrManager() {
        loginInfo=new QrLoginInfo();
        registerListeners();
    }

    public class QrLoginInfo {
        int type;
        String qrKey;
        /**
         * Milliseconds on the server clock, compared against the local time plus serverTimeOffset.
         */
        long timeStamp;
        /**
         * Seconds the request stays valid after timeStamp.
         */
        long timeOut;
        String deviceId;
        String deviceDesc;

        public QrLoginInfo(int type, String qrKey, long timeStamp, long timeOut, String deviceId, String deviceDesc) {
            this.type = type;
            this.qrKey = qrKey;
            this.timeStamp = timeStamp;
            this.timeOut = timeOut;
            this.deviceId = deviceId;
            this.deviceDesc = deviceDesc;
        }
        
        public QrLoginInfo() {
            // The defaults describe no request: an empty key and a timeOut of -1.
            this.type = 1;
            this.qrKey = "";
            this.timeStamp = NetworkConstants.defaultTimeStamp;
            this.timeOut = -1;
            this.deviceId = "";
            this.deviceDesc = "";
        }

        public int getType() {
            return type;
        }

        /** The obfuscated name the confirm screen calls: the login type. */
        public int a() {
            return type;
        }
    }

    void registerListeners() {
    	DelegateRegistry.getInstance().loginAuthorizeRequest.register(this,"onLoginAuthorizeRequest");
        DelegateRegistry.getInstance().qrScanAction.register(this,"onQrScanAction");
        DelegateRegistry.getInstance().qrLoginAuthorizeResponse.register(this,"onQrLoginAuthorizeRsponse");
    }

    public void unregisterListeners() {
    	DelegateRegistry.getInstance().loginAuthorizeRequest.unregister(this);
        DelegateRegistry.getInstance().qrScanAction.unregister(this);
    	DelegateRegistry.getInstance().qrLoginAuthorizeResponse.unregister(this);
    }

    
    public void onLoginAuthorizeRequest(String str){
        AppLog.logDebug(tag,"onLoginAuthorizeRequest content = "+ str);
        JSONObject json=null;
        try {
            // Text that is not JSON only counts a failure event and leaves loginInfo as it was.
            json=new JSONObject(str);
        } catch (JSONException e) {
            CommonConfig.TrackEvent tp = null;
            IMOApp.getInstance().logEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.scan_login_failure_times));
            e.printStackTrace();
            return;
        }
        try {
            // All six keys are required, and the numbers come as strings. A missing key or
            // unparsable number ends up in the catch below, but a NumberFormatException is not a
            // JSONException and is not caught there.
            loginInfo=new QrLoginInfo(Integer.valueOf(json.getString("type")).intValue(),json.getString("qrkey"),
            		Long.valueOf(json.getString("timeStamp")).longValue(),Long.valueOf(json.getString("timeOut")).longValue(),
            		json.getString("deviceId"),json.getString("deviceDesc"));
            // The offset moves local time onto the server clock, so the age below is measured on
            // one clock.
            long localTime=System.currentTimeMillis()+NetworkConstants.serverTimeOffset;
            AppLog.logDebug(tag,"onLoginAuthorizeRequest localTime in second = "+ localTime + 
                     "timeStamp = "+loginInfo.timeStamp+"毫秒"+"timeOut = "+loginInfo.timeOut+"秒");
            // Only ask for confirmation while the QR request has not expired
            if((localTime-loginInfo.timeStamp)/1000<loginInfo.timeOut){
                Intent intent = new Intent(IMOApp.getInstance().getCurrentActivity(), LoginOnPcConfirmActivity.class);
                // The start comes from the application context, which requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("qrkey",loginInfo.qrKey);
                intent.putExtras(bundle);
                IMOApp.getInstance().startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            IMOApp.getInstance().logEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.scan_login_failure_times));
        }

    }

    public void onQrScanAction(GroupPairInPacket groupPairInPacket){

    }

    public void onQrLoginAuthorizeRsponse(GroupCodeInPacket pairInPacket){
        // Every authorize response counts as a success event, whatever its status and whichever
        // request it answers.
        IMOApp.getInstance().logEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.scan_login_success_times));
    }

    public int queryLoginStatus(String qrkey){
        return NetFacade.getInstance().sendQrKeyRequest(qrkey, ServerConfig.getCorpDownloadUiUrl(NetworkConstants.cid,NetworkConstants.uid));
    }

    public int startQrLogin(String qrkey,ResultCallback listener){
        // Each call uses a new handler with its own listeners, so separate logins do not share a
        // request id.
        QrLoginHandler qrLoginHandler=new QrLoginHandler();
        qrLoginHandler.setListener(listener);
        return qrLoginHandler.startLogin(qrkey);
    }

    /** The obfuscated names the QR screens call. */
    public QrLoginInfo a() {
        return getLoginInfo();
    }

    public int a(String qrKey, ResultCallback listener) {
        return startQrLogin(qrKey, listener);
    }

    /** The key of the scanned login QR code. */
    public void setQrKey(String qrKey) {
        loginInfo.qrKey = qrKey;
    }
}
