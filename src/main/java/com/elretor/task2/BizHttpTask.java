/*
 * Base for HTTP business tasks, run on the secondary task queue as a state machine. Steps read the
 * login token, or skip it when checkToken is false, and pass it to the subclass's sendRequest. The
 * task then yields until onMyHttpPostGetResult matches the transaction id and moves to success,
 * failure or token retrieval. A retCode of 6 asks for a token refresh and another send, with at
 * most two sendRequest calls before failure. The last step marks the task finished and hands ret,
 * error code and body to onGetHttpResult.
 */
package com.elretor.task2;
import com.elretor.common.token.TokenCallback;

import com.elretor.common.MediaSettings;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.task.BaseTask;
import com.elretor.util.AppLog;
import com.elretor.util.PendingCallbacks;

import java.net.URLEncoder;

import org.json.JSONObject;

public abstract class BizHttpTask extends BaseTask {
	static final String TAG = "AbsBizHttpTask";

	protected String status;
	protected String errMsg;
	private TaskState m_eState = TaskState.eInit;
	protected Object[] m_params = null;
	
	String m_sToken = null;
	private int m_nTransId = 0;
	/**
	 * Stays -1 until a result arrives. -7 marks too many retries, and -8 is kept if retries run
	 * out after a retCode 6.
	 */
	int m_ret = -1;
	private int m_nErrCode = -1;		
	private byte[] m_data = null;
	protected int retCode = -1; 
	protected String bizType = "";
	protected int m_nRetryTimes  = 0; 	// 重试次数统计
	private boolean paserJson = true ;  //是否解析为JSON

	
	public void setPaserJson(boolean paserJson) {
		this.paserJson = paserJson;
	}

	public boolean isPaserJson() {
		return paserJson;
	}

	protected void mydispose() {};

	public void setsBizType(String bizType) {
		this.bizType = bizType;
	}

	public abstract int sendRequest(String token);


	public abstract void onGetHttpResult(Integer ret, Integer errCode, byte[] data);


	public abstract void initParams(Object... params);

	public int getBizType()
	{
		return MediaSettings.packKey(2, 0, 4);

	}


	
	/**
	 * Reads retCode, falling back to code; if neither key is present, retCode keeps its earlier
	 * value.
	 */
	protected void getCommonRspPara(JSONObject jo) {
		try {
			if (jo.has("retCode"))
			{
				retCode = jo.getInt("retCode");	
			}else if (jo.has("code"))
			{
				retCode = jo.getInt("code");	
			}
			String repId = jo.optString ("repId");
			errMsg = jo.optString("errMsg");
			AppLog.logError(TAG,"Rsponse_"+bizType + " getCommonRspPara,reqId=" + repId + " errmsg=" + errMsg+" retCode="+retCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检查响应消息可否认为是成功的，默认通过retCode判断
	protected boolean ifSuccessByRetCode() {
		// When JSON parsing is off, retCode is never read, so any received response counts as
		// success.
		if (
			retCode == 0 
			||!isPaserJson()  //不需要解析到json,直接返回成功
		)
		{
			return true;
		}
		return false;
	}

    // 是否需要检查Token
	// 部分接口可以不判断Token，此时应该返回false
	protected boolean checkToken() {
		return true;
	}

	enum TaskState {
		eInit,
		eRetriveToken,
		eWaitingForToken,
		eToSendRequest,
		eWaitingForResult,
		eSuccess,
		eFail,
	}
	
	final void switchState(TaskState es) {
		AppLog.logError(TAG, "switch state: " + m_eState + "->" + es);
		m_eState = es;
	}
	


	public void onMyHttpPostGetResult(Integer transId, Integer ret, Integer errCode, byte[] data) {
		if (m_nTransId != transId.intValue()) {
			return;
		}
		if (ret == 0) // ret=0 表示收到服务器回包
		{
			if (isPaserJson())
			{
				String INjosnStr = null;
				try {
					INjosnStr = new String(data, "UTF-8");

					INjosnStr = INjosnStr.trim();
					AppLog.logError(TAG, "onMyHttpPostGetResult,data[]=" + INjosnStr);
					JSONObject jo = new JSONObject(INjosnStr);
					getCommonRspPara(jo);

				}catch (Exception e)
				{
					// Forces the failure branch below, since -1 is neither 0 nor 6.
					retCode = -1;
					e.printStackTrace();
					// 起码还可以看见网络上来的原始http response数据
					AppLog.logError(TAG, "bizType:"+bizType+" ,response:\n" + INjosnStr);
				}
			}


			m_ret = ret;
			m_nErrCode = errCode;
			m_data = data;
			if (ifSuccessByRetCode())
			{
				switchState(TaskState.eSuccess);
				Wakeup();
			}
			else if( retCode == 6) 
			{
				// Clears the result before going back to token retrieval; the retry count is not
				// reset, so this path still counts toward the limit.
				m_ret = -8;
			    m_nErrCode = 0;
			    retCode = 0;
				m_data = null;
				CallbackRegistry.getInstance().tokenRefreshSignature.invoke(new Object[0]);
				switchState(TaskState.eRetriveToken);
				Wakeup();
			} 
			else 
			{
				switchState(TaskState.eFail);
				Wakeup();
			}
		}
		else
		{
			AppLog.logError(TAG, "ret="+ret);
			m_ret = ret;
			m_nErrCode = errCode;
			// ret!=0:本地错误，发包没发出去或没收到回包
			switchState(TaskState.eFail);
			Wakeup();
		}
		
	}

	@Override
	public int DoWork() {
		switch (m_eState) {
			case eInit:
				super.setTaskBeginTime(System.currentTimeMillis());
				super.setTimeOutInSeconds(30L);
				
				// To retrieve token from LoginCache synchronously
				m_sToken = LocalCacheHelper.getInstance().getLoginCache().getToken();
				// When checkToken is false, the token is sent as read, possibly null; otherwise it
				// is URL-encoded, and an encoding error leaves it as read.
				if ((m_sToken != null && m_sToken.length() > 0)||(!checkToken()) ) {
					try {
						if(checkToken())
						{
							m_sToken = URLEncoder.encode(m_sToken, "utf-8");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					switchState(TaskState.eToSendRequest);
				}
				else
				{
					switchState(TaskState.eRetriveToken);
				}
				break;
				
			case eRetriveToken:
				PendingCallbacks.request(new RetrieveTokenCallback(this));
				switchState(TaskState.eWaitingForToken);
				Yield();
				break;
			case eWaitingForToken:
				assert(false); // 本状态不应该执行!!!!
				break;
				
			case eToSendRequest:
				++m_nRetryTimes;
				// Example: the first send makes the count 1 and a retCode 6 resend makes it 2. A
				// third entry reaches 3 and fails with -7, or with -8 if the token path set it.
				if (m_nRetryTimes >= 3) {
					if (m_ret != -8) {
						m_ret = -7;
					}
					switchState(TaskState.eFail);
					AppLog.logError(TAG, "retry too many times");
					break;
				}

				CallbackRegistry.getInstance().httpResultSignature.bind(this, "onMyHttpPostGetResult");
				m_nTransId = this.sendRequest(m_sToken);// 子类实现
				// A non-positive id leaves the state at eToSendRequest, so the next step tries
				// again and uses up an attempt.
				if (m_nTransId > 0) {
					switchState(TaskState.eWaitingForResult);
					Yield();
				}
				break;				
			case eWaitingForResult:
				assert(false);  // 本状态不应该执行!!!!
				break;
			case eSuccess:
			case eFail:

				// Setting the finish flag first makes onTaskTimeout, which checks hasFinish, skip
				// a second report.
				setFinishFlag( true);
                onGetHttpResult(m_ret, m_nErrCode, m_data);////子类实现，子类具体解析json
				break;
		}
		
		return 0;
		
	}

	@Override
	public void onTaskTimeout() {
		if (hasFinish() == false) {
			AppLog.logError(TAG, "onTaskTimeout...,m_nErrCode="+m_nErrCode);
			onGetHttpResult(-4, m_nErrCode, m_data);
		}
	}
	
	@Override
	public void dispose() {
		mydispose();
		// Unbinding stops later HTTP results from reaching a disposed task.
		CallbackRegistry.getInstance().httpResultSignature.unbind(this);
		m_data = null;
		m_params = null;
		m_sToken = null;
	}	

	/**
	 * initParams runs before queuing, so parameters are ready before any DoWork step; the task id
	 * is returned.
	 */
	public int execute(Object... params) {
		initParams(params);
		IMOApp.getSecondaryTaskQueue().putTask(this, true, getLevel());
		IMOApp.getInstance().resumeWork();
		return GetTaskId();
	}
}
