/*
 * Submits a user's initial real name and optional password for a phone number and reports on
 * CorpBizManager.assistEvent as (code, errMsg, reqId). Arguments arrive in the order reqId,
 * number, pwd, name.
 */
package com.elretor.corp;

import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.Md5Util;
import com.elretor.util.ServerConfig;

//设置原始密码，真实姓名
class SubmitInitInfoTask extends BizHttpTask{
		private String number ,pwd,name;
		private int reqId;
		final CorpBizManager manager;
        SubmitInitInfoTask(CorpBizManager manager) {
			this.manager = manager;
		}
		
		@Override
		public void initParams(Object... args) {
			setsBizType("SubmitInitInfo");
			reqId = (Integer)args[0];
			number = (String)args[1];
			pwd = (String)args[2];
			name = (String)args[3];
		}

		@Override
		public int sendRequest(String token) {
			String reqData = "";
			JSONObject json = new JSONObject();
			try {
				json.put("reqId", "" + reqId);
				json.put("number", number);
				// Logged while only reqId and number are present, so the password hash, the name
				// and the token stay out of the log.
				AppLog.logError("CorpBizManager","SubmitInitInfo,reqData ="+json.toString());
				// An empty or null password leaves the pwd key out; otherwise only its MD5 hex
				// digest is sent.
				if(!TextUtils.isEmpty(pwd)){
					json.put("pwd", Md5Util.md5Hex(pwd));
				}
				// A null name makes encode throw; the catch leaves reqData empty, and that empty
				// string is still posted.
				json.put("name", URLEncoder.encode(name,"utf-8"));
				json.put("token",token);
				reqData = "reqData="+json.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppLog.logError("CorpBizManager","SubmitInitInfo,URL ="+ServerConfig.getPersonalInitUrl());
			return TaskScheduler.startStringMapTask(ServerConfig.getPersonalInitUrl(), false, reqData,getBizType());
		}

		@Override
		public void onGetHttpResult(Integer ret, Integer errNo, byte[] data) {
			// The reply body is only logged; the result is the inherited retCode, or -1 when the
			// body cannot be decoded.
			if(ret == 0){
				try{
					String rspStr = new String(data,"UTF-8");
					AppLog.logError("CorpBizManager","SubmitInitInfo,rspStr ="+rspStr);
				}catch(Exception e){
					retCode = -1;
					e.printStackTrace();
					AppLog.logError("CorpBizManager","SubmitInitInfo,Exception="+e);
				}
				ret = retCode;
			}
			try{
				manager.assistEvent.invoke(ret, errMsg,reqId);
			}catch(Exception e){
				e.printStackTrace();
				
			}
		}
}
