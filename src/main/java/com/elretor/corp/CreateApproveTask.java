package com.elretor.corp;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

//发送审批
class CreateApproveTask extends BizHttpTask{
		private int cid;
		private int suid;
		private String suname;
		private int ruid;
		private String runame;
		private ArrayList ccuids = null;
		private ArrayList ccnames = null;
		private String title,content,showName,fileName;
		private int fileSize;
		private String token;
		final CorpBizManager manager;
		CreateApproveTask(CorpBizManager manager) {
			this.manager = manager;
		}
		
		@Override
		public void initParams(Object... args) {
			cid = (Integer)args[0];
			suid = (Integer)args[1];
			suname = (String)args[2];
			ruid = (Integer)args[3];
			runame = (String)args[4];
			ccuids = (ArrayList)args[5];
			ccnames = (ArrayList)args[6];
			title = (String)args[7];
			content = (String)args[8];
			showName = (String)args[9];
			fileSize = (Integer)args[10];
			fileName = (String)args[11];
			token = (String)args[12];
		}

		@Override
		public int sendRequest(String token) {
			String strData = "";
			JSONObject json = new JSONObject();
			try {
				json.put("cid", cid + "");
				json.put("suid", suid + ""); 
				json.put("ruid", ruid + ""); 
				json.put("suname", URLEncoder.encode(suname, "utf-8"));
				json.put("runame", URLEncoder.encode(runame, "utf-8"));
				json.put("title", URLEncoder.encode(title, "utf-8"));
				json.put("content", URLEncoder.encode(content, "utf-8"));
				JSONArray ccuidsJson = new JSONArray();
				for(int i=0;i<ccuids.size();i++){
					ccuidsJson.put(ccuids.get(i) + "");
				}
				json.put("ccuids", ccuidsJson);
				
				
				JSONArray ccnamesJson = new JSONArray();
				for(int i=0;i<ccnames.size();i++){
					ccnamesJson.put(URLEncoder.encode((String)ccnames.get(i), "utf-8"));
				}
				json.put("ccnames", ccnamesJson);
				
				// the token handed over in initParams is sent, not the one passed in here
				json.put("token",this.token);
				if(!TextUtils.isEmpty(showName)){
					JSONArray files = new JSONArray();
					JSONObject fileJson = new JSONObject();
					fileJson.put("showname", URLEncoder.encode(showName, "utf-8"));
					fileJson.put("filesize", fileSize + "");
					fileJson.put("filename", fileName );
					files.put(fileJson);
					json.put("files",files);
				}
				
				strData = json.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppLog.logError("CorpBizManager","CreateApprove,URL ="+ServerConfig.getSendApprovalUrl());
			Map<String , Object>params = new HashMap<String, Object>();
			params.put("jsontext", strData);
			return TaskScheduler.startMapTask(ServerConfig.getSendApprovalUrl(), true, params, manager.pickRetryDelay());
		}

			@Override
			public void onGetHttpResult(Integer ret, Integer errNo, byte[] data) {
				if(ret == 0){
					try{
						String rspStr = new String(data,"UTF-8").trim();
						AppLog.logError("CorpBizManager","CreateApprove,rspStr ="+rspStr);
						JSONObject rspJson = new JSONObject(rspStr);
						boolean result = "true".equals(rspJson.getString("result"));
						if(result){
							retCode = 0;
						}else{
							retCode = -1;
							if(rspJson.has("msg")){
								errMsg = rspJson.getString("msg");
							}
						}
					}catch(Exception e){
						retCode = -1;
						e.printStackTrace();
						AppLog.logError("CorpBizManager","CreateApprove,Exception="+e);
					}
					ret = retCode;
				}
				try{
					manager.loginEvent.invoke(new Object[]{ret, errMsg});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
