/*
 * Performs one HTTP GET or POST, either through the proxy socket as a tracked transaction or
 * directly with HttpUtil, and reports the outcome through evt_onHttpPostGetResult. The body is
 * either a parameter map or a JSON string, depending on the constructor. The eInit call to DoWork
 * starts the request: the direct path finishes synchronously, while the proxy path binds events,
 * sends and yields. Proxy replies and send timeouts are matched by transaction id, set the status
 * and wake the task. A later call in eSuccess or eFail reports the result and finishes the task.
 */
package com.elretor.base.Task;

import android.text.TextUtils;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.base.ProtocolSelectionManage;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.OutPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyUrlResponseInPacket;
import com.elretor.util.ConnectUtil;
import com.elretor.util.HttpUtil;
import com.elretor.util.LogFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * http post/get任务
 */
public class CTaskHttpPost_Get extends CBaseTask {
	
	private enum eStatus {
		eInit, eOnGoing, eSuccess, eFail
	}
	
	private static final String TAG = "CTaskHttpPost_Get";
	private Map<String, Object> m_mapParams = null;
	private String m_sUrl = null;
	private String m_sDesc = null;
	private boolean m_bPost = false;
	/**
	 * True for the map constructor and false for the JSON one; HttpUtil uses it to choose which
	 * body to send.
	 */
	private boolean isUseMap;
	private int m_nTimeOutInSeconds = 0;
	/**
	 * Stays -1 until the proxy send returns an id; both callbacks compare incoming packets against
	 * it.
	 */
	private int m_nTransId = -1;
	private HttpUtil.CHttpResult retData = new HttpUtil.CHttpResult();
	private int m_nRet = 0;
	/**
	 * Written by the event callbacks and read by DoWork, hence volatile.
	 */
	private volatile eStatus m_eStatus = eStatus.eInit;
	private String jsonStr;
	private boolean m_bProxy = false;

	public CTaskHttpPost_Get(final String sUrl, boolean bPost, Map<String, Object> mapParams, boolean bUseProxy) {
		m_bPost = bPost;
		m_sUrl = sUrl;
		m_sDesc = "Android_" + EngineConst.uId;
		m_mapParams = mapParams;
		isUseMap = true;
		// http请求使用与其它请求一样的超时
		m_nTimeOutInSeconds = IMOApp.getGlobalPolicy().getHttpRequestTimeoutInSecond();
		m_bProxy = bUseProxy;
	}

	public CTaskHttpPost_Get(String sUrl, boolean bPost, String json, boolean bUseProxy) {
		m_bPost = bPost;
		m_sUrl = sUrl;
		m_sDesc = "Android_" + EngineConst.uId;
		isUseMap = false;
		this.jsonStr = json;
		// With an empty map, the proxy request is sent with a parameter count of 0.
		m_mapParams = new HashMap<String, Object>();
		m_nTimeOutInSeconds = IMOApp.getGlobalPolicy().getHttpRequestTimeoutInSecond();
		m_bProxy = bUseProxy;
	}
	
	/**
	 * 通知结果
	 * */
	private void NotifyResult(int nTaskId, int nRet, int nHttpErrCode, byte[] retData) {
		try {
			CLogicEvtContainer.GetInst().evt_onHttpPostGetResult.invoke(nTaskId, nRet, nHttpErrCode, retData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onHttpproxyResult(HttpproxyUrlResponseInPacket pack) {
		// Shares the lock with the send block in DoWork, so a reply cannot be checked until
		// m_nTransId and eOnGoing are both set.
		synchronized (this) {
		if (m_nTransId == pack.getTransId()) {
			// Only an ongoing request takes the result; a late reply still calls Wakeup.
			if (m_eStatus == eStatus.eOnGoing) {
				m_nRet = pack.getHttpproxy_ret();
				LogFactory.e(TAG, "onHttpproxyResult,RET=" + m_nRet);
				if (m_nRet == 0) {
					m_eStatus = eStatus.eSuccess;
					retData.bzRet = pack.getResponse();
				} else {
					m_eStatus = eStatus.eFail;
				}
				
			}
			Wakeup();
		}
		}
	}

	public void onSendPackTimeout(final OutPacket pack) {
		// Any send timeout for this transaction marks failure, and the retained HTTP code and body
		// are reported as they are.
		if (m_nTransId == pack.getTransId()) {
			m_eStatus = eStatus.eFail;
			Wakeup();
		}
	}

	@Override
	public int DoWork() {
		if (!ConnectUtil.isNetworkAvailable(IMOApp.getApp())) {
			NotifyResult(GetTaskId(), -1, 0, null);
			super.setFinishFlag(true);
		} else {
			switch (m_eStatus) {
			case eInit:
				super.setTaskBeginTime(System.currentTimeMillis() + 1000);
				// The task timeout is the request timeout plus 2 s, starting 1 s later, so the
				// request's own timeout normally fires first.
				super.setTimeOutInSeconds(m_nTimeOutInSeconds + 2);
				//代理线断开时，要能直接访问服务器
				if (ProtocolSelectionManage.getInstance().isConnectedHttpproxySocket() && m_bProxy) {
					// Events are bound only on the proxy path; the direct path needs no callbacks.
					myBindEvents();
					if (!m_bPost && !TextUtils.isEmpty(jsonStr)) {
						m_sUrl += "&" + jsonStr;
					}
					synchronized (this) {
						m_nTransId = CNetFacade.GetInst().requestUrlByHttpproxy(m_sDesc, m_bPost ? "POST" : "GET", m_sUrl, 
																(m_mapParams != null ? m_mapParams.size() : 0), m_mapParams, m_nTimeOutInSeconds);
						m_eStatus = eStatus.eOnGoing;
					}
					// Suspends until a callback calls Wakeup; the next DoWork then sees eSuccess
					// or eFail.
					Yield();
				}else{
					// Blocks until HttpUtil returns; the HTTP code and body are written into
					// retData.
					if (HttpUtil.httpPost_Get(m_sUrl, m_bPost, m_mapParams, jsonStr, m_nTimeOutInSeconds, retData, isUseMap)) {
						m_nRet = 0;
						m_eStatus = eStatus.eSuccess;
					} else {
						m_eStatus = eStatus.eFail;
					}
				}
				break;
			case eSuccess:
				// On the proxy path m_nRet is the proxy return value, which is 0 here.
				NotifyResult(GetTaskId(), m_nRet, retData.nHttpErrCode, retData.bzRet);
				super.setFinishFlag(true);
				break;
			case eFail:
				// Failure always reports -1 but still passes the HTTP code and any body.
				NotifyResult(GetTaskId(), -1, retData.nHttpErrCode, retData.bzRet);
				super.setFinishFlag(true);
				break;
			}
		}
		return 0;
	}
	
	@Override
	public void onTaskTimeout() {
		NotifyResult(GetTaskId(), -4, 0, null);
	}
	
	private void myBindEvents() {
		CEventContainer.GetInst().evt_onDownHttpproxyURIRequest.Bind(this, "onHttpproxyResult");
		CEventContainer.GetInst().evt_OnHttpproxySendPackTimeout.Bind(this, "onSendPackTimeout");
	}
	
	@Override
	public void UnbindEvents() {
		CEventContainer.GetInst().evt_onDownHttpproxyURIRequest.UnBind(this);
		CEventContainer.GetInst().evt_OnHttpproxySendPackTimeout.UnBind(this);
	}

	@Override
	public void dispose() {
		super.dispose();
		super.setFinishFlag(true);
		// The map constructor stores the caller's map, so the caller's map is emptied here too.
		if (m_mapParams != null) {
			m_mapParams.clear();
			m_mapParams = null;
		}
	}
	
}
