/*
 * HTTP task that renames the current corp through a web endpoint. modifyCorpName stores the new
 * name and returns execute()'s result. sendRequest sends a reqData form string with the
 * URL-encoded name, the cid and uid from EngineConst, a reqId and the token. On retCode 0 it asks
 * the corp manager to reload the corp and reports success. Other retCodes, parse errors and a
 * non-zero ret go to onFailed or onTimeOut.
 */
package com.elretor.common.organize;

import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CorpNameUpdateByWeb extends AbsBizHttpTask{
    private static final String TAG = "CorpNameUpdateByWeb";
    private String corpName;
    private int cid;
    private int uid;
    private IModifyCorpNameListener modifyCorpNameListener;
    public void setIModifyCorpNameListener(IModifyCorpNameListener listener){
        this.modifyCorpNameListener = listener;

    }
    @Override
    public void initParams(Object... params) {
        // Names this task ModifyCorpName through the base class before the request is built.
        this.setsBizType("ModifyCorpName");
    }

    @Override
    public int sendRequest(String sToken) {
        String reqData = "";
        JSONObject obj = new JSONObject();
        try {
            // The name is URL-encoded before it goes into the JSON. A null corpName makes encode
            // throw, and the request is then sent with an empty reqData.
            obj.put("name", URLEncoder.encode(corpName, "utf-8"));
            obj.put("cid", EngineConst.cId);
            obj.put("uid", EngineConst.uId);
            obj.put("reqId", "" + System.currentTimeMillis());
            // 日志中不输出token
            LogFactory.e(TAG, "CreateCorp,reqData =" + obj.toString());
            obj.put("token", sToken);
            // Unlike ChangeCorpCreater, the data goes as a separate reqData=<json> string argument
            // while the URL stays plain.
            reqData = "reqData=" + obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogFactory.e(TAG, "ModifyCorpName: url = " + VersionHelper.getModifyCorpUrl());
        return CLogicApi.doHttpRequestByJson(VersionHelper.getModifyCorpUrl(), false, reqData, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
        if (ret == 0) {
            try {
                String rspStr = new String(data, "UTF-8");
                rspStr = rspStr.trim();
                LogFactory.d(TAG, "修改公司名字，web返回： = " + rspStr);
                JSONObject obj = new JSONObject(rspStr);
                int retCode = obj.getInt("retCode");
                // errMsg may be absent, even when retCode is 0.
                String errMsg = obj.optString("errMsg");
                if (retCode == 0) {
                    //更新模型
                    IMOApp.getApp().getCorpManager().requestCorp(EngineConst.cId);
                    if(modifyCorpNameListener != null){
                        modifyCorpNameListener.onModifySuccess(corpName, EngineConst.cId,EngineConst.uId);
                    }
                } else {
                    if(modifyCorpNameListener != null){
                        modifyCorpNameListener.onFailed(corpName, EngineConst.cId,EngineConst.uId, retCode, errMsg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(modifyCorpNameListener != null){
                    // A parse failure reports the transport errorCode and the exception message
                    // instead of a server retCode.
                    modifyCorpNameListener.onFailed(corpName, EngineConst.cId,EngineConst.uId, errorCode, e.getMessage());
                }
            }

        } else { // 超时
            // Every non-zero ret is reported as a timeout.
            if(modifyCorpNameListener != null) {
                modifyCorpNameListener.onTimeOut(corpName, EngineConst.cId,EngineConst.uId);
            }
        }
    }

    /**
     * Only curCorpName reaches the request. The request and all listener calls use EngineConst.cId
     * and EngineConst.uId, not the cid and uid passed here.
     */
    public int modifyCorpName(String curCorpName, int cid, int uid){
        this.corpName = curCorpName;
        this.cid = cid;
        this.uid = uid;
        return this.execute();
    }
}
