/*
 * Loads one page of join or quit notices and reports them through HRManager.taskFactory as
 * (message list, result code, task id). The page comes from the constructor and the ids come from
 * NetworkConstants, so initParams has nothing to read. sendRequest appends the JSON request to the
 * career URL as a reqData query parameter and starts the task with no form map.
 */
package com.elretor.corp;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.PushMessage;
import com.elretor.util.AppLog;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class FetchJoinOrQuitMsgsTask extends BizHttpTask{
	final HRManager manager;
	final int page;
	
	FetchJoinOrQuitMsgsTask(HRManager manager,int page){
		this.manager = manager;
		this.page = page;
	}

	@Override
	public void initParams(Object... objects) {

	}

	@Override
	public int sendRequest(String phone) {
		String url = ServerConfig.getCareerUrl();

		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("cid", NetworkConstants.cid);
			reqJson.put("uid", NetworkConstants.uid);
			reqJson.put("token", phone);
			// Each request gets a fresh random UUID as reqId, unlike the counter ids that the
			// HRManager callback tasks use.
			reqJson.put("reqId", UUID.randomUUID().toString());
			reqJson.put("device",
					URLEncoder.encode("android", "utf-8"));
			reqJson.put("version", ScreenUtils.getVersionName());
			reqJson.put("page", page);

		} catch (Exception e) {
			e.printStackTrace();
		}

		url = url + "&reqData=" + reqJson.toString();

		int taskId = TaskScheduler.startMapTask(
				url, false, (Map) null,
				getBizType());
		return taskId;
	}

	@Override
	public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
		int taskId = GetTaskId();
		ArrayList<PushMessage> msgList = null;
		AppLog.logError("HRManager", "getJoinOrQuitCorpMsgList().onGetHttpResult()."
						+ "ret="
						+ ret
						+ ", errorCode="
						+ errorCode
						+ ", data="
						+ (data == null ? "null" : new String(data)));

		if (ret == 0 && data != null) {
	         
	        JSONObject rspJSon;
	        String rspStr = "";
	        
	        try 
	        {
	        	// The list is created before parsing, so an exception midway still delivers the
	        	// messages parsed so far, together with code -1.
	        	msgList = new ArrayList<PushMessage>();
	        	rspStr = new String(data, "UTF-8").trim();
	        	
	        	AppLog.logError("HRManager", "getJoinOrQuitCorpMsg, rspStr =" + rspStr);
	        	
	        	rspJSon = new JSONObject(rspStr);
	            if (retCode == 0)
	            {
	        		JSONArray datas = rspJSon.getJSONArray("datas");
	        		
	        		int datas_size = 0;
	        		if(datas != null && datas.length() > 0) {
	        			datas_size = datas.length();
	        		
	        			for(int i = 0; i < datas_size; i++) {
	        				// Each element of datas must be a JSON object; otherwise getJSONObject
	        				// throws and the catch below sets -1.
	        				msgList.add(PushMessage.fromJson(datas.getJSONObject(i)));
	        			}
	        		}
	        		
	            }
	        } catch (Exception e) 
	        {
	            retCode = -1;
	            e.printStackTrace();
	            AppLog.logError("HRManager", "getJoinOrQuitCorpMsgList, Exception=" + e);
	        }
			// The list is passed whatever retCode holds, so listeners must check the code before
			// trusting the list.
			manager.taskFactory.invoke(msgList, retCode, Integer.valueOf(taskId));
		} else {
			// A transport failure or a null body passes a null list and the raw transport code.
			manager.taskFactory.invoke(msgList, ret, Integer.valueOf(taskId));
		}
	}
}
