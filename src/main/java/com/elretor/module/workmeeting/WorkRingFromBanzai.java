/*
 * Asks the server over HTTP to deliver a ring notification from a given sender, then reports the
 * outcome to an optional listener. A caller sets the listener, then calls requestBanzaiRing, which
 * stores the sender fields and runs the inherited execute. initParams fills in the caller's own
 * cid, uid and name, sendRequest wraps them with the sender and token into one JSON field, and
 * onGetHttpResult parses the reply. On success it saves the returned account and refreshes corp
 * info before notifying.
 */
package com.elretor.module.workmeeting;

import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.common.CGlobalPolicy;
import com.elretor.common.user.GetFeedbackAccount;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WorkRingFromBanzai extends AbsBizHttpTask {
    private static final String TAG = "WorkRingFromBanzai";
    private String userName;
    private int mCid;
    private int mUid;

    private int serviceCid;
    private int serviceUid;
    private String fromName;

    /**
     * May stay null, in which case every outcome is dropped silently.
     */
    private IWorkRingBanzaiListener workRingBanzaiListener;

    public void setIWorkRingBanzaiListener(IWorkRingBanzaiListener listener){
        this.workRingBanzaiListener = listener;
    }

    @Override
    public void initParams(Object... params) {
        // Text label only; the numeric type used for routing comes from getBizType.
        setsBizType("RequestBanzaiRing");
        mCid = EngineConst.cId;
        mUid = EngineConst.uId;
        userName = IMOApp.getApp().getUserManager().getSelfName();
    }

    @Override
    public int sendRequest(String sToken) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", userName);
            obj.put("cid", mCid);
            obj.put("uid", mUid);
            obj.put("fromCid", serviceCid);
            // A zero or negative sender uid is left out of the request, while fromCid is always
            // sent.
            if(serviceUid > 0){
                obj.put("fromUid", serviceUid);
            }
            obj.put("fromName",fromName);
            // Millisecond timestamp as text, so two requests built in the same millisecond share a
            // reqId.
            obj.put("reqId", System.currentTimeMillis()+"");
            obj.put("token", sToken);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();
        // The server receives the whole JSON as one string parameter named reqData.
        params.put("reqData", obj.toString());

        // 请求数据含token，不整体打印
        LogFactory.e(TAG, "RequestBanzaiRing: fromCid = " + serviceCid + ", fromUid = " + serviceUid
                + ", fromName = " + fromName);
        int taskId = CLogicApi.doHttpRequestByMap(VersionHelper.requestBanzaiRingUrl(),
                true, params, getBizType());
        return taskId;
    }

    @Override
    public int getBizType() {
        return CGlobalPolicy.makeBusinessType(9, 0, 3);
    }

    @Override
    public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
        // Any exception while parsing, including null data or a missing datas object, is only
        // printed and no callback fires. datas is read only when retCode is 0, so a failure reply
        // without it still reaches onFailed.
        if (ret == 0) {
            try {
                String rspStr = new String(data, "UTF-8");
                rspStr = rspStr.trim();
                LogFactory.d(TAG, "请求web下发班铃通知，web返回：" + " = " + rspStr);
                JSONObject obj = new JSONObject(rspStr);

                int retCode = obj.getInt("retCode");
                // getString throws when errMsg is absent, so even a success reply without it fires
                // no callback.
                String errMsg = obj.getString("errMsg");

                if(retCode ==0){
                    JSONObject serviceData = obj.getJSONObject("datas");
                    int serUid= serviceData.getInt("uid");
                    int serCid = serviceData.getInt("cid");
                    // Uses the global ids as they are at reply time, not the ones captured in
                    // initParams.
                    IMOApp.getApp().getCorpManager().fetchCorpInfo(EngineConst.cId, EngineConst.uId, 0);

                    GetFeedbackAccount feedbackAccount = new GetFeedbackAccount();
                    // Stores the account returned in datas, e.g. datas {"uid":5,"cid":7} saves uid
                    // 5, cid 7.
                    feedbackAccount.saveAccount(serUid,serCid);
                    if(workRingBanzaiListener != null) {
                        // Callbacks report the current global ids, which can differ from mCid/mUid
                        // if the login changed meanwhile.
                        workRingBanzaiListener.onRequestSuccess(userName,EngineConst.cId,EngineConst.uId);
                    }
                }else {
                    if(workRingBanzaiListener != null){
                       workRingBanzaiListener.onFailed(userName,EngineConst.cId,EngineConst.uId,retCode,errMsg);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {

            // Any nonzero ret is reported as a timeout, whatever errorCode holds.
            if(workRingBanzaiListener != null) {
                workRingBanzaiListener.onTimeOut(userName,EngineConst.cId,EngineConst.uId);
            }
        }
    }

    /**
     * Sender fields live on the instance, so each call overwrites the previous sender; the return
     * value is whatever execute returns.
     */
    public int requestBanzaiRing(int serviceCid, int serviceUid, String fromName){
        this.serviceCid = serviceCid;
        this.serviceUid = serviceUid;
        this.fromName = fromName;
        return execute();
    }
}
