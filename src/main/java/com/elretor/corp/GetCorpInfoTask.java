/*
 * Fetches a corp's profile over HTTP, merges it into the locally known CorpMaskItem, stores it
 * with ChatDataManager and reports on CorpManager.corpInfoResultListener as (ret, errCode, reqId).
 * CorpManager.fetchCorpInfo starts it with (cid, uid, reqId).
 */
package com.elretor.corp;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.elretor.database.ChatDataManager;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.udid.DeviceInfo;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

//获取公司信息
class GetCorpInfoTask extends BizHttpTask{
	private int cid,reqId,uid;
	final CorpManager corpManager;
	GetCorpInfoTask(CorpManager corpManager) {
		this.corpManager = corpManager;
	}
		
		@Override
		public void initParams(Object... args) {
			cid = (Integer)args[0];
			uid = (Integer)args[1];
			reqId = (Integer)args[2];
			setsBizType("setCorpInfo");
		}

		@Override
		public int sendRequest(String token) {
			String reqData = "";
			JSONObject json = new JSONObject();
			try {
				String client = "1";
				String version = ScreenUtils.getAppVersion();
				json.put("device", client);
				json.put("version", version);
				json.put("uniqueId", DeviceInfo.uniqueId);
				json.put("reqId", reqId);
				json.put("cid",""+cid);
				json.put("uid", "" + uid);
				AppLog.logError("CorpManager","getCorpInfo,reqData ="+json.toString());
				json.put("token",token);
				reqData = "reqData="+json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppLog.logError("CorpManager","getCorpInfo,URL ="+ServerConfig.getCompanyInfoUrl());
			return TaskScheduler.startStringMapTask(ServerConfig.getCompanyInfoUrl(), false, reqData,getBizType());
		}

		@Override
		public void onGetHttpResult(Integer ret, Integer errNo, byte[] data) {
			boolean notified = false;
			try {
				String rspStr = new String(data,"UTF-8").trim();
				AppLog.logError("CorpManager","getCorpInfo,rspStr ="+rspStr);
				JSONObject rspJson = new JSONObject(rspStr);
				// The response is parsed whatever ret is; a repId different from this task's reqId
				// means the reply is dropped, and no listener is called.
				int repId = rspJson.getInt("repId");
				int errCode = rspJson.getInt("errCode");
				if(repId == reqId){
					if(ret==0){
						// Only a corp already known locally is updated; for an unknown corp
						// loadCorp returns null and sends a packet request, so the HTTP data is
						// dropped. The object comes from CorpManager's cache, so the edits show
						// there before the database write.
						CorpMaskItem corp = corpManager.loadCorp(cid);
						if(corp!=null){
							JSONObject dataObject = rspJson.getJSONObject("datas");
							String resultStr = dataObject.getString("name");
							if(resultStr != null )
								corp.setCnName(resultStr);
							int industy = dataObject.getInt("industry");
							corp.setIndustry(industy);
							resultStr = dataObject.getString("numbers");
							// numbers holds the audit status as text: empty becomes -1, "3"
							// becomes 3, and non-numeric text throws into the catch below.
							corp.setAuditStatus((TextUtils.isEmpty(resultStr) ? -1 : Integer.valueOf(resultStr).intValue()));
							resultStr = dataObject.getString("address");
							if(resultStr != null )
								corp.setAddr(resultStr);
							resultStr = dataObject.getString("tel");
							if(resultStr != null )
								corp.setTel(resultStr);
							resultStr = dataObject.getString("website");
							if(resultStr != null )
								corp.setWebsite(resultStr);
							ChatDataManager.getInstance().updateCorp(corp, cid);
						}
						
					}
					// Set before invoking, so a failure inside the listener does not make the
					// catch notify a second time.
					notified = true;
					corpManager.corpInfoResultListener.invoke(ret,errCode,reqId);
				}
			} catch (Exception e) {

				e.printStackTrace();
				// A failure before notification reports -1 when ret was 0 or null, and otherwise
				// the transport code; for example ret 5 with null data gives (5, errNo, reqId).
				if(!notified)
					corpManager.corpInfoResultListener.invoke((ret == null || ret == 0) ? -1 : ret, errNo, reqId);
			}
		}
	}
