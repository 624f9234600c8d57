/*
 * Transfers a corp's creator role to another member over HTTP and reports the outcome on
 * CorpBizManager.orgEvent, which CorpManager exposes as changeCreatorEvent. initParams stores
 * seven positional arguments. sendRequest turns them into a reqData JSON form posted to the
 * transfer-creator URL. onGetHttpResult forwards the result with the caller's reqId, so listeners
 * can match it to their request.
 */
package com.elretor.corp;

import org.json.JSONObject;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

//变更群管
class ChangeCreatorTask extends BizHttpTask{
		private int reqId = 0;
		private String fromNumber;
		private int fromCid;
		private int fromUid;
		private String toNumber;
		private int toCid;
		private int toUid;
		final CorpBizManager manager;
		ChangeCreatorTask(CorpBizManager manager) {
			this.manager = manager;
		}
		
		@Override
		public void initParams(Object... args) {
			
			setsBizType("ChangeCreator");
			// Argument order is fromNumber, fromCid, fromUid, toNumber, toCid, toUid, reqId; the
			// numeric ones must be Integer or the casts throw ClassCastException.
			fromNumber = (String)args[0];
			fromCid = (Integer)args[1];
			fromUid = (Integer)args[2];
			toNumber = (String)args[3];
			toCid = (Integer)args[4];
			toUid = (Integer)args[5];
			reqId = (Integer)args[6];
		}

		@Override
		public int sendRequest(String token) {
			String reqData = "";
			//fromNumber,fromcid,fromuid,toNumber,tocid,touid
			JSONObject json = new JSONObject();
			try {
				json.put("fromNumber", CorpBizManager.getCorpPhoneNum());
				json.put("fromCid", "" + fromCid);
				json.put("fromUid", "" + fromUid);
				json.put("toNumber", toNumber);
				json.put("toCid", "" + toCid);
				json.put("toUid", "" + toUid);
				json.put("reqId", "" + reqId);
				// Logged before the token is added, so this log line never contains it.
				AppLog.logError("CorpBizManager","ChangeCreator,reqData ="+json.toString());
				json.put("token",token);
				reqData = "reqData="+json.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppLog.logError("CorpBizManager","ChangeCreator,URL ="+ServerConfig.getTransferCreatorUrl());
			return TaskScheduler.startStringMapTask(ServerConfig.getTransferCreatorUrl(), false, reqData,getBizType());
		}

		@Override
		public void onGetHttpResult(Integer ret, Integer errNo, byte[] data) {
			// On transport success the body is only logged; the reported code is the inherited
			// retCode, which becomes -1 if decoding fails, for example when data is null.
			if(ret == 0){
				try{
					String rspStr = new String(data,"UTF-8").trim();
					AppLog.logError("CorpBizManager","ChangeCreator,rspStr ="+rspStr);
				}catch(Exception e){
					retCode = -1;
					e.printStackTrace();
					AppLog.logError("CorpBizManager","ChangeCreator,Exception="+e);
				}
				ret = retCode;
			}
			try{
				manager.orgEvent.invoke(ret, errMsg,reqId);
			}catch(Exception e){
				e.printStackTrace();
				
			}
		}
	}
