/*
 * Sends an edited CorpMaskItem to the set-company-info URL and reports on
 * CorpManager.corpUpdateResultListener; CorpManager.updateCorpInfo starts it with (corp, cid, uid,
 * reqId). The info object uses the same keys that GetCorpInfoTask reads back, with numbers
 * carrying the audit status.
 */
package com.elretor.corp;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

import com.elretor.network.packet.CorpMaskItem;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.udid.DeviceInfo;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

class UpdateCorpInfoTask extends BizHttpTask {
	private CorpMaskItem corp;
	private int reqId, cid,uid;
	final CorpManager corpManager;

	UpdateCorpInfoTask(CorpManager corpManager) {
		this.corpManager = corpManager;
	}

	@Override
	public void initParams(Object args[]) {
		corp = (CorpMaskItem) args[0];
		cid = ((Integer) args[1]).intValue();
		uid = ((Integer) args[2]).intValue();
		reqId = ((Integer) args[3]).intValue();
	}

	@Override
	public int sendRequest(String token) {
		String reqData = "";
		JSONObject json = new JSONObject();
		try {
			// cid and uid go in as JSON numbers, while reqId goes in as a string.
			json.put("cid", cid);
            json.put("uid", uid);
			json.put("reqId", "" + reqId);
			String client = "1";
			String version = ScreenUtils.getAppVersion();
			json.put("version", version);
			json.put("device", client);
			json.put("uniqueId", DeviceInfo.uniqueId);
			JSONObject jsonData = new JSONObject();
			
			jsonData.put("name",
					URLEncoder.encode(corp.getCnName(), "utf-8"));
			int num = corp.getIndustry();
			// -1 means unset and is sent as an empty string; an industry of 4 is sent as 4.
			Object obj = num == -1 ? "" : Integer.valueOf(num);
			jsonData.put("industry", obj);
			num = corp.getAuditStatus();
			obj = num == -1 ? "" : Integer.valueOf(num);
			jsonData.put("numbers", obj);
			String tel = corp.getTel();
			jsonData.put("tel", tel);
			String website = corp.getWebsite();
			// name, website and address are URL-encoded but tel is not; a null in any encoded
			// field throws, and the catch leaves reqData empty.
			jsonData.put("website", URLEncoder.encode(website, "utf-8"));
			String address = corp.getAddr();
			jsonData.put("address", URLEncoder.encode(address, "utf-8"));
			json.put("info", jsonData);
			AppLog.logError(
					"CorpManager",
					(new StringBuilder("updateCorpInfo,reqData =")).append(
							json.toString()).toString());
			// Added after logging so the token is kept out of the log.
			json.put("token",token);
			reqData = "reqData=" + json.toString();
		} catch (Exception e) {

			e.printStackTrace();
		}
		AppLog.logError("CorpManager",
				(new StringBuilder("updateCorpInfo,URL ="))
						.append(ServerConfig.getSetCompanyInfoUrl()).toString());
		return TaskScheduler.startStringMapTask(
				ServerConfig.getSetCompanyInfoUrl(), false, reqData,
				getBizType());
	}

	@Override
	public void onGetHttpResult(Integer ret, Integer errNo, byte data[]) {
		if ( ret.intValue() == 0) {
			try {

				String rspStr = (new String(data, "utf-8")).trim();
				JSONObject rspJson = new JSONObject(rspStr);
				int repId = rspJson.getInt("repId");
				int errCode = rspJson.getInt("errCode");
				Log.e("CorpManager", "updateCorpInfo result: " + rspStr);
				// The third value is the repId from the reply, not this task's reqId.
				corpManager.corpUpdateResultListener.invoke(ret,
						errCode, repId);
				
			} catch (Exception e) {
				e.printStackTrace();
				// A body that is not the expected JSON reports (-1, -1, -1).
				corpManager.corpUpdateResultListener.invoke(
						Integer.valueOf(-1), Integer.valueOf(-1), Integer
								.valueOf(-1));
			}
		
			
		}
		// A transport result of -1 reports (-1, errNo, -1); any other non-zero ret reaches no
		// listener.
		if(ret == -1){
			corpManager.corpUpdateResultListener.invoke(ret,
					errNo, Integer
                    .valueOf(-1));
		}
	}
}
