/*
 * Asks the server to remove the current user from the current corp. The result is reported on
 * CorpBizManager.memberEvent, which CorpManager exposes as exitCorpEvent, together with the
 * caller's reqId.
 */
package com.elretor.corp;

import org.json.JSONObject;

import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

/** 退出公司*/
class ExitCorpTask extends BizHttpTask{
		private int reqId = 0;
		final CorpBizManager manager;
		ExitCorpTask(CorpBizManager manager) {
			this.manager = manager;
		}
		
		@Override
		public void initParams(Object... args) {
			setsBizType("ExitCorp");
			// reqId is the only argument; it is echoed back to listeners so they can tell which
			// request finished.
			reqId = (Integer)args[0];
		}

		@Override
		public int sendRequest(String token) {
			String reqData = "";
			JSONObject json = new JSONObject();
			try {
				json.put("number", CorpBizManager.getCorpPhoneNum());
				// cid and uid are read from NetworkConstants when the request is built, so the
				// corp left is the one current at send time, not at initParams time.
				json.put("cid", "" + NetworkConstants.cid);
				json.put("uid", "" + NetworkConstants.uid);
				json.put("reqId", "" + reqId);
				// Logged before the token is added.
				AppLog.logError("CorpBizManager","ExitCorp,reqData ="+json.toString());
				json.put("token",token);
				reqData = "reqData="+json.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			CorpBizManager.setSendingFlag(true);
			AppLog.logError("CorpBizManager","ExitCorp,URL ="+ServerConfig.getExitOrgUrl());
			return TaskScheduler.startStringMapTask(ServerConfig.getExitOrgUrl(), false, reqData,getBizType());
		}

		@Override
		public void onGetHttpResult(Integer ret, Integer errNo, byte[] data) {
			AppLog.logError("CorpBizManager","onGetHttpResult,ret ="+ret);
			CorpBizManager.setSendingFlag(true);
			// The body is only logged; the reported code is the inherited retCode, or -1 when the
			// body cannot be decoded.
			if(ret == 0){
				try{
					String rspStr = new String(data,"UTF-8").trim();
					AppLog.logError("CorpBizManager","ExitCorp,rspStr ="+rspStr);
				}catch(Exception e){
					retCode = -1;
					e.printStackTrace();
					AppLog.logError("CorpBizManager","ExitCorp,Exception="+e);
				}
				ret = retCode;
			}
			try{
				manager.memberEvent.invoke(ret, errMsg,reqId);
			}catch(Exception e){
				e.printStackTrace();
				
			}
		}
	}
