/*
 * Base for tasks that send one HTTP business request with a login token and report the outcome
 * once. DoWork is called repeatedly from the HTTP task queue and steps a state machine: get a
 * token, send, wait, then report through onGetHttpResult. The waiting states yield, and only the
 * token listener or onMyHttpPostGetResult moves them on, by setting the next state and calling
 * Wakeup. Subclasses supply initParams, sendRequest, which returns a positive transaction id, and
 * onGetHttpResult, and they start the task with execute.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import com.elretor.base.CBaseTask;
import com.elretor.common.CGlobalPolicy;
import com.elretor.common.token.OnGetTokenListener;
import com.elretor.global.AppService;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.util.IMOToke;
import com.elretor.util.LogFactory;

import java.net.URLEncoder;

import org.json.JSONObject;

public abstract class AbsBizHttpTask extends CBaseTask {
    final static String TAG = "AbsBizHttpTask";

    protected Object[] m_params = null;
    private String m_sToken = null;
    private int m_nTransId = 0;
    /**
     * The code passed to onGetHttpResult: 0 on success, -6 when token retrieval fails, -7 after
     * too many sends and -8 after a server retCode of 6; on a transport failure it keeps its
     * previous value, which starts at -1.
     */
    private int m_ret = -1;
    private int m_nErrCode = -1;
    private byte[] m_data = null;

    /**
     * Business result parsed from the response body, where 0 means success; it is separate from
     * m_ret, which comes from the transport.
     */
    protected int retCode = -1;
    protected String errMsg;
    protected String bizType = "";
    protected String status;

    /**
     * Counts each entry into eToSendRequest, including entries whose send returned no transaction
     * id; the third entry fails the task.
     */
    protected int m_nRetryTimes = 0;
    
    protected void mydispose() {}
    public abstract int sendRequest(String pinToken);
    public abstract void initParams(Object... params);
    public abstract void onGetHttpResult(Integer ret, Integer errorCode, byte[] data);

    private enum eState {
        eInit, eRetriveToken, eWaitingForToken, eToSendRequest, eWaitingForResult, eSuccess, eFail,
    }

    private eState m_eState = eState.eInit;
    public AbsBizHttpTask() {
        super();
    }
    
    public void setsBizType(String sBizType){
        bizType=sBizType;
    }

    /**
     * retCode is read from retCode or else from code, and it keeps its earlier value if neither
     * key exists; a missing repId throws after retCode is already set, and that exception is only
     * printed.
     */
    protected void getCommonRspPara(JSONObject resultObj) {
        try {
            if(resultObj.has("retCode"))
                retCode = resultObj.getInt("retCode");
            else if(resultObj.has("code"))
                retCode = resultObj.getInt("code");

            String reqId = resultObj.getString("repId");
            errMsg = resultObj.optString("errMsg");

            if (retCode != 0)
                LogFactory.e(TAG, "Rsponse_" + bizType + " getCommonRspPara,reqId=" + reqId+" errmsg="+errMsg+" retCode="+retCode);
            else
                LogFactory.e(TAG, "Rsponse_" + bizType + " getCommonRspPara,reqId=" + reqId+" errmsg="+errMsg+" retCode="+retCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBizType() {
        return CGlobalPolicy.makeBusinessType(1, 0, 4);
    }

    /**
     * 比较的是http应答包回的retCode。
     */
    protected boolean ifSuccessByRetCode() {
        return retCode == 0;
    }

    private void switchState(eState st) {
        LogFactory.e(TAG, "switch state: " + m_eState + "->" + st);
        m_eState = st;
    }
    /**
     * 返回回包处理方法
     */
    public void onMyHttpPostGetResult(Integer nTransId, Integer ret, Integer errorCode, byte[] data) {
        // Only the result carrying the transaction id returned by sendRequest is accepted.
        if (this.m_nTransId == nTransId) {
            if (ret == 0) {
                String sResp = null;
                try {
                    // The body is decoded as UTF-8 and trimmed before JSON parsing; a decode or
                    // parse failure sets retCode to -1, which leads to eFail.
                    sResp = new String(data, "UTF-8");
                    sResp = sResp.trim();
                    LogFactory.e(TAG, "onMyHttpPostGetResult,data[]=" + sResp);
                    JSONObject obj = new JSONObject(sResp);
                    getCommonRspPara(obj);
                } catch (Exception e) {
                    retCode = -1;
                    e.printStackTrace();
                    LogFactory.e(TAG, "bizType:" + bizType + " ,response:\n" + sResp);
                }
                m_ret = ret;
                m_nErrCode = errorCode;
                m_data = data;
                if (ifSuccessByRetCode()) {
                    switchState(eState.eSuccess);
                    Wakeup();
                } else {
                	// A retCode of 6 sends the task back to token retrieval with m_ret set to -8
                	// and the data cleared; m_nRetryTimes is not reset, so these attempts share
                	// the send limit.
                	if(retCode == 6) {
            	        m_ret = -8;
            	        m_nErrCode = 0;
                        retCode = 0;
                        m_data = null;
                        switchState(eState.eRetriveToken);
                        Wakeup();
                	}
                	else {
						switchState(eState.eFail);
						Wakeup();
                	}
                    
                }
            } else {
                // On a transport failure the task fails without parsing the body, and m_ret keeps
                // its previous value.
                LogFactory.e(TAG, "ret=" + ret);
                switchState(eState.eFail);
                Wakeup();
            }
        }
    }

    @Override
    public void onTaskTimeout() {
        if (!hasFinish()) {
            LogFactory.e(TAG, "onTaskTimeout...,m_nErrCode=" + m_nErrCode);
            onGetHttpResult(-4, m_nErrCode, m_data);
            //返回给手机层错误
        }
    }

    public int DoWork() {
        switch (m_eState) {
            case eInit:
                // The begin time and the 30-second timeout are set only in eInit, so the timeout
                // covers token retrieval and every send, including a token refetch.
                super.setTaskBeginTime(System.currentTimeMillis());
                super.setTimeOutInSeconds(30);
                //获取登录的凭证
                m_sToken = LocalCacheHelper.getLocalCacheInstance().getLoginHelper().getStrToken();
                // A null or empty cached token triggers retrieval; otherwise the token is
                // URL-encoded as UTF-8 and the request is sent on the next step.
                if (null == m_sToken || m_sToken.length() <= 0) {
                    switchState(eState.eRetriveToken);
                } else{
                    try {
                        m_sToken = URLEncoder.encode(m_sToken, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    switchState(eState.eToSendRequest);
                }
                break;
            case eRetriveToken:
                // The listener may run after this step returns; it sets eToSendRequest or eFail
                // and calls Wakeup, while this step puts the task in eWaitingForToken and yields.
                IMOToke.getLoginToken(new OnGetTokenListener() {
                    @Override
                    public void onSuccess(String token) {
                        LogFactory.e(TAG, "eRetriveToken,success");
                        m_sToken = token;
                        try {
                            m_sToken = URLEncoder.encode(m_sToken, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        switchState(eState.eToSendRequest);
                        Wakeup();
                    }

                    @Override
                    public void onFail(int ret) {
                        LogFactory.e(TAG, "eRetriveToken,onFail");
                        m_ret = -6;
                        switchState(eState.eFail);
                        Wakeup();
                    }
                });
                switchState(eState.eWaitingForToken);
                Yield();
                break;

            case eWaitingForToken:
                // Not expected to run, since the task stays yielded until the token listener moves
                // it on.
                assert false;
                break;

            case eToSendRequest: {
                // Entries 1 and 2 send and entry 3 fails, so at most two requests go out; a -8
                // from a retCode of 6 is kept, so the caller sees the token error instead of -7.
                if (++m_nRetryTimes >= 3) {
                	if(m_ret != -8)//-8 为需要重新获取token
                		m_ret = -7;
                    switchState(eState.eFail);
                    LogFactory.e(TAG, "retry too many times");
                    break;
                }
                // The task binds to the result event before sending, so a fast reply still reaches
                // onMyHttpPostGetResult.
                CLogicEvtContainer.GetInst().evt_onHttpPostGetResult.Bind(this, "onMyHttpPostGetResult");
                m_nTransId = sendRequest(m_sToken);
                // A transaction id of 0 or less leaves the state at eToSendRequest, so the next
                // DoWork sends again and counts another retry.
                if (m_nTransId > 0) {
                    switchState(eState.eWaitingForResult);
                    Yield();
                }
            }
            break;

            case eWaitingForResult:
                assert false;
                break;

            case eFail:
            case eSuccess:
                // The finish flag is set before the result callback, and both end states report
                // through the same call with m_ret, m_nErrCode and m_data.
                setFinishFlag(true);
                onGetHttpResult(m_ret, m_nErrCode, m_data);
                break;
        }
        return 0;
    }

    @Override
    public void dispose() {
        mydispose();
        CLogicEvtContainer.GetInst().evt_onHttpPostGetResult.UnBind(this);
        m_data = null;
        m_params = null;
        m_sToken = null;
    }

    /**
     * initParams runs before queuing, so the parameters are in place before any DoWork call; the
     * task goes onto the HTTP task queue at its own level.
     */
    public int execute(Object... params) {
        initParams(params);
        CEngine.getHttpTaskQueue().PutTask(this, true, getLevel());
        AppService.getService().NotifyHttpTask();
        return GetTaskId();
        }
}
