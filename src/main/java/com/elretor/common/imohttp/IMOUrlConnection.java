/*
 * Wraps one HTTP request made through CLogicApi and routes its result back to a listener. Callers
 * set the url, params, post flag and optional biz type, then call conection(), which creates a
 * fresh DataConnection, binds onHttpPostGetResult to the shared evt_onHttpPostGetResult event and
 * records the request's task id. Results carrying another task id are logged and dropped. The
 * matching result unbinds this object, fills the DataConnection and calls onResponse or
 * onConnectionFail depending on ret.
 */
package com.elretor.common.imohttp;

import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.util.LogFactory;

import java.util.HashMap;
import java.util.Map;

public class IMOUrlConnection
{

	private String url;
	private Map<String, Object> params;
	private boolean isPost;

	private IMOHttpConnectionListener httpConnectionListener;
	private DataConnection dataConnection;
	
	private int mTaskId;//请求的唯一编号，防止回调错乱
	//IMOUrlConnection调用doHttpRequestByMap接口时传入的bizType
	private int m_nSpecialBizType = 0;

	/**
	 * Binding here as well as in conection() means the object is already listening from
	 * construction.
	 */
	public IMOUrlConnection()
	{

		CLogicEvtContainer.GetInst().evt_onHttpPostGetResult.Bind(this,
				"onHttpPostGetResult");
	}

	/**
	 * Also called from onHttpPostGetResult once the matching result arrives, so a finished request
	 * stops receiving events.
	 */
	public void disConestion()
	{
		CLogicEvtContainer.GetInst().evt_onHttpPostGetResult.UnBind(this);
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void setSpecialBizType(int nBizType) {
		this.m_nSpecialBizType = nBizType;
	}

	public Map<String, Object> getParams()
	{
		return params;
	}

	/**
	 * Replaces any earlier map with a new empty one and returns it, so the caller fills the params
	 * in place.
	 */
	public Map<String, Object> buildParams()
	{
		return params = new HashMap<String, Object>();
	}

	public void setParams(Map<String, Object> params)
	{
		this.params = params;
	}

	public boolean isPost()
	{
		return isPost;
	}

	public void setPost(boolean isPost)
	{
		this.isPost = isPost;
	}

	public void setHttpConnectionListener(IMOHttpConnectionListener httpConnectionListener)
	{
		this.httpConnectionListener = httpConnectionListener;
	}

	/**
	 * Each call starts a new request with a new DataConnection, and mTaskId switches to it. A
	 * result for an earlier request then fails the id check and is ignored.
	 */
	public DataConnection conection()
	{
		dataConnection = new DataConnection();
		CLogicEvtContainer.GetInst().evt_onHttpPostGetResult.Bind(this,
				"onHttpPostGetResult");

		mTaskId = CIdGenerator.GetNextId();
		// The id used for matching is the value returned by doHttpRequestByMap. It overwrites the
		// generated id that was passed in.
		mTaskId = CLogicApi.doHttpRequestByMap(mTaskId, url, isPost, params, m_nSpecialBizType);
		return dataConnection;
	}

	public void onHttpPostGetResult(Integer nTaskId, Integer ret, final Integer errorCode,
			final byte[] data)
	{
		// The result event is shared, so results of other requests arrive here too. This check
		// discards them before any state is touched.
		if (mTaskId != nTaskId) {
			LogFactory.e("IMOUrlConnection", "onHttpPostGetResult, transId not match," +
					"localTransId:" + mTaskId + ", pack transId:" + nTaskId);
			return;
		}
		
		LogFactory.e("IMOUrlConnection", "onHttpPostGetResult, ret:" + ret + ", errCode:" + errorCode);
		
		// Unbinding happens before the listener runs. Later events therefore no longer reach this
		// object, even while the listener is working.
		disConestion();
		dataConnection.setData(data);
		if (ret == 0) {
			dataConnection.setResponseSuccess(true);
		} else {
			dataConnection.setResponseSuccess(false);
		}
		// The DataConnection is filled even with no listener set, so the object returned by
		// conection() still shows the outcome.
		if (httpConnectionListener != null) {
			if(ret == 0){
				httpConnectionListener.onResponse(dataConnection);
			}else{
				httpConnectionListener.onConnectionFail(ret, errorCode);
			}
		}
	}
}
