/*
 * Gets a login token from the login center over an HTTP POST and applies the reply to the local
 * login state. DoWork runs a three-state machine: eInit builds and sends the request, eFetching
 * waits, and eResultRet handles the reply. The move from eFetching to eResultRet comes only from
 * onHttpPostGetResult, which saves the HTTP outcome and calls Wakeup, matching the Yield after
 * sending. parseResult writes token, ids, accounts, permission flags and strategy into
 * LoginCacheHelper, AuthorityHelper, StrategyHelper and EngineConst. Each outcome is published
 * once as a GetTokenRet through evt_OnGetToken, carrying a numeric result code.
 */
package com.elretor.base.Task;

import android.text.TextUtils;

import com.elretor.base.CBaseTask;
import com.elretor.base.ProtocolSelectionManage;
import com.elretor.common.CGlobalPolicy;
import com.elretor.common.token.GetTokenRet;
import com.elretor.global.AuthorityHelper;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.global.StrategyHelper;
import com.elretor.network.net.EngineConst;
import com.elretor.util.ConnectUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MD5Encoder;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.VersionHelper;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTaskGetToken extends CBaseTask {

    static final String TAG = "CTaskGetToken";

    /**
     * Holds -1 until the request is sent; callbacks with any other task id are ignored.
     */
    private int m_nTransId = -1;

    private eStatus m_eStatus = eStatus.eInit;

    /**
     * The next three fields are filled only by onHttpPostGetResult and read in the eResultRet
     * state and on timeout.
     */
    private int m_nRet = -1;
    private int m_nHttpErrCode = -1;
    private byte[] m_retData = null;

    /**
     * Copied into every GetTokenRet this task publishes.
     */
    private boolean justGetToken;

    public CTaskGetToken() {
        super();
        super.setTaskGuid("CTaskGetToken_");
    }

    public void setJustGetToken(boolean justGetToken) {
        this.justGetToken = justGetToken;
    }

    @Override
    public boolean BindEvents() {
        // This callback is the only binding, and it is the only way the state can reach
        // eResultRet.
        CLogicEvtContainer.GetInst().evt_onHttpPostGetResult.Bind(this, "onHttpPostGetResult");
        return true;
    }

    @Override
    public void UnbindEvents() {
        CLogicEvtContainer.GetInst().evt_onHttpPostGetResult.UnBind(this);
    }

    /**
     * Result codes sent from this file: 0 on success, 2 for an unknown retCode, 7 when the HTTP
     * call fails, 8 when the request JSON cannot be built, 9 when the reply cannot be parsed, 10
     * for retCode 1001, and -4 on timeout or cancel. An exception from a listener is printed and
     * not passed on.
     */
    private void notifyResult(int nResult) {
        GetTokenRet ret = new GetTokenRet();
        ret.justGetToken = this.justGetToken;
        ret.nResult = nResult;
        ret.taskId = GetTaskId();
        try {
            CLogicEvtContainer.GetInst().evt_OnGetToken.invoke(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int DoWork() {
        switch (m_eStatus) {
            case eInit: {
                ProtocolSelectionManage.getInstance().isConnectedHttpproxySocket();
                // The task gets a 22-second timeout, and its begin time is set one second ahead of
                // now.
                super.setTimeOutInSeconds(22);
                super.setTaskBeginTime(System.currentTimeMillis() + 1000);

                String json = getPublicTokenJson();
                // getPublicTokenJson returns "" only when building the JSON throws. In that case
                // code 8 is reported and no request is sent.
                if (json.isEmpty()) {
                    notifyResult(8);
                    setFinishFlag(true);
                } else {
                    LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance()
                            .getLoginHelper();

                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("jsontext", json);
                    LogFactory.e(TAG, "jsontext length, " + json.length());

                    // The business type comes from CGlobalPolicy.makeBusinessType with the
                    // arguments 2, 0 and 3.
                    int nBizType = CGlobalPolicy.makeBusinessType(2, 0, 3);
                    //发送post请求
                    m_nTransId = CLogicApi.doHttpRequestByMap(loginHelper.getLoginCenterUrl(),
                            true, params, nBizType);

                    // The state changes only after the transaction id is stored, so the callback
                    // can match it.
                    m_eStatus = eStatus.eFetching;
                    Yield();
                }
            }
                break;
            // This state does nothing; it waits until the callback sets eResultRet.
            case eFetching:
                break;
            case eResultRet: {
                // A non-zero network result reports 7. Otherwise the body is decoded as UTF-8 and
                // parsed, and an exception here reports 9.
                if (m_nRet != 0) {
                    LogFactory.e(TAG, "fail to get http response, ret:" + m_nRet + ", httpErrCode: "
                            + m_nHttpErrCode);
                    notifyResult(7);
                } else {
                    try {
                        String sResp = new String(m_retData, "UTF-8");
                        parseResult(sResp);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyResult(9);
                    }
                }
                // The task is finished on both the success and the failure path.
                setFinishFlag(true);
            }
            break;
            default:
                setFinishFlag(true);
                break;
        }
        return 0;
    }

    @Override
    public void onTaskTimeout() {
        LogFactory.d(TAG, "超时了" + " ret=" + m_nRet);
        // If a successful reply arrived but was not yet handled when the timeout hit, it is still
        // parsed and reported. Otherwise -4 is reported.
        if ((0 == m_nRet) && (null != m_retData)) {
            try {
                String sResp = new String(m_retData, "UTF-8");
                parseResult(sResp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.notifyResult(-4);
        }
    }

    @Override
    public void onTaskCanceled() {
        LogFactory.d(TAG, "onTaskCanceled" + " ret=" + m_nRet);
        this.notifyResult(-4);
    }

    public void onHttpPostGetResult(Integer nTaskId, Integer nRet, Integer nHttpErrCode,
                                    byte[] retData) {
        // nTaskId is unboxed for the compare, so a result for any other HTTP transaction leaves
        // this task unchanged.
        if (nTaskId == m_nTransId) {
            LogFactory.d(TAG, "onHttpPostGetResult");
            Wakeup();
            m_nRet = nRet;
            m_nHttpErrCode = nHttpErrCode;
            m_retData = retData;
            m_eStatus = eStatus.eResultRet;
        }
    }

    /**
     * When the nested "jsontext" object exists, retCode is read from its "retCode", or from "ret"
     * if that is missing. If neither key exists, ret stays -1 and the default branch reports 2.
     * Without the nested object, the top-level "retCode" is read with optInt, which defaults to 0.
     */
    private void parseResult(String result) {
        String s = result.trim();
        LogFactory.e(TAG, new StringBuilder().append("parseResult, length ").append(s.length()).toString());
        LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
        try {
            if (TextUtils.isEmpty(s)) {
                notifyResult(9);
            } else {
                JSONObject jsonobject = new JSONObject(s);
                JSONObject jsontext = jsonobject.optJSONObject("jsontext");

                int ret = -1;

                if (jsontext != null) {
                    if (jsontext.has("retCode")) {
                        ret = jsontext.getInt("retCode");
                    } else if (jsontext.has("ret")) {
                        ret = jsontext.getInt("ret");
                    }
                } else {
                    ret = jsonobject.optInt("retCode");
                }

                switch (ret) {
                    case 0: {
                        String condIp = jsontext.optString("condIp");
                        // Only on private builds is the connect host replaced with condIp. The
                        // port keeps its current value.
                        if (VersionHelper.isPrivate()) {
                            EngineConst.hostIP = condIp;
                            int port = EngineConst.hostPort;
                            EngineConst.hostPort = port;
                            EngineConst.IMO_SERVER_ADDRESS = new InetSocketAddress(
                                    EngineConst.hostIP, EngineConst.hostPort);
                        }
                        String token = jsontext.getString("token");
                        // cId is reset to Integer.MAX_VALUE and stays that way unless a non-empty
                        // "cid" array is present. In that case the first element's "cid" is used.
                        EngineConst.cId = Integer.MAX_VALUE;
                        int cid = EngineConst.cId;
                        int uid = jsontext.optInt("uid");
                        if (jsontext.has("cid") && jsontext.has("cid")) {
                            JSONArray cidAry = jsontext.optJSONArray("cid");
                            if (cidAry != null && cidAry.length() > 0) {
                                JSONObject cidObj = cidAry.getJSONObject(0);
                                cid = cidObj.getInt("cid");
                                EngineConst.cId = cid;
                            }
                        }
                        // A missing uid (0) leaves EngineConst.uId unchanged, but 0 is still
                        // passed to loginHelper.setid.
                        if (uid != 0) {
                            EngineConst.uId = uid;
                        }
                        loginHelper.setid(cid, uid);
                        loginHelper.setStrToken(token);
                        loginHelper.setCorpAccount(jsontext.optString("cAccount"));
                        loginHelper.setUserAccount(jsontext.optString("uAccount"));
                        AuthorityHelper authorityHelper = LocalCacheHelper
                                .getLocalCacheInstance().getAuthorityHepler();
                        authorityHelper.setCreator(jsontext.optInt("creator"));
                        authorityHelper.setVerify(jsontext.optInt("verify"));
                        // "inited" is written only when present, so an earlier value stays
                        // otherwise. Strategy fields below are likewise written only when a
                        // "strategy" object exists.
                        if (jsontext.has("inited")) {
                            authorityHelper.setInited(jsontext.optInt("inited"));
                        }
                        JSONObject stratgey = jsontext.optJSONObject("strategy");
                        if (stratgey != null) {
                            StrategyHelper stgHelper = LocalCacheHelper.getLocalCacheInstance()
                                    .getStrategyHelper();
                            stgHelper.setOrganizeStrantegy(stratgey.optString("org"));
                            stgHelper.setGroupStrantegy(stratgey.optString("grp"));
                            stgHelper.setContactStrantegy(stratgey.optString("cont"));
                            stgHelper.setSessionStrantegy(stratgey.optString("ses"));
                            stgHelper.setOrganizeSum(stratgey.optInt("num"));
                        }

                        notifyResult(0);
                    }
                        break;
                    case 1001: {
                        notifyResult(10);
                    }
                        break;
                    default: {
                        notifyResult(2);
                    }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyResult(9);
        }
    }

    /**
     * Builds the request envelope and a "content" object whose fields depend on account type. Type
     * 2 sends the mobile number. Type 0 sends the corporate and user accounts, and type 1 also
     * adds the domain. Type 3 sends third-party flag, type, token and uid. Every type other than 3
     * gets the MD5 of the password, and all types get appKey. Any other account type has only
     * those two fields in content.
     */
    private String getPublicTokenJson() {
        LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
        LogFactory.e(TAG, "LiteLogin - getPublicTokenJson:[Account:"
                + loginHelper.getLoginAccount() + "Domain:" + loginHelper.getLoginDomain()
                + "  loginCenterUrl:" + loginHelper.getLoginCenterUrl() + "moblie:"
                + loginHelper.getMoblie() + "  AccountType:" + (int) loginHelper.getAccountType() + "]");
        try {
            JSONObject jsonMainObject = new JSONObject();
            jsonMainObject.put("proto", "loginCenter get token req");
            jsonMainObject.put("ver", "1.2");
            jsonMainObject.put("imo_channel_name", IMOApp.getApp().getChannelName());
            jsonMainObject.put("version", SystemInfoManager.getStrVersion());
            jsonMainObject.put("tranid", "6995");
            jsonMainObject.put("targetIp", loginHelper.getSvrip());
            jsonMainObject.put("device", 1);
            jsonMainObject.put("netEnv", ConnectUtil.getNetEnv(IMOApp.getApp()));

            JSONObject jsonObject = new JSONObject();
            if (loginHelper.getAccountType() == 2) {
                jsonObject.put("flag", "2");
                jsonObject.put("mobile", loginHelper.getMoblie());
            } else if (loginHelper.getAccountType() == 0) {
                jsonObject.put("flag", "0");
                jsonObject.put("cAccount", loginHelper.getLoginDomain());
                jsonObject.put("uAccount", loginHelper.getLoginAccount());
            } else if (loginHelper.getAccountType() == 1) {
                jsonObject.put("flag", "1");
                jsonObject.put("domain", loginHelper.getLoginDomain());
                jsonObject.put("cAccount", loginHelper.getLoginDomain());
                jsonObject.put("uAccount", loginHelper.getLoginAccount());
            } else if (loginHelper.getAccountType() == 3) {
                jsonObject.put("flag", loginHelper.getLoginFlag());
                jsonObject.put("sType", "" + (int) loginHelper.getThirdType());
                jsonObject.put("sToken", loginHelper.getThirdToken());
                jsonObject.put("sUid", loginHelper.getThirdUid());
            }
            if (loginHelper.getAccountType() != 3) {
                jsonObject.put("password", MD5Encoder.encode(loginHelper.getLoginPwd()));
            }
            jsonObject.put("appKey", EngineConst.IMO_CLIENT_APP_KEY);

            jsonMainObject.put("content", jsonObject);
            // The whole JSON is URL-encoded as UTF-8 before DoWork sends it as the "jsontext"
            // parameter.
            return URLEncoder.encode(jsonMainObject.toString(), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception. DoWork treats this empty string as a build failure.
        return "";
    }

    private enum eStatus {
        eInit, eFetching, eResultRet;
    }
}
