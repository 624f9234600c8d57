package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.util.AppLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class NoticeCountCallback implements HttpResultListener {
            final WorkBenchManager manager;
		   
		   NoticeCountCallback(WorkBenchManager h)
		   {
			   manager = h;
		   }
		   
		  public void onConnectionFail(int requestType, int failCode)
		  {
			  AppLog.logDebug("WorkBenchManage", "synNoticeCount,result= onConnectionFail");
		  }
		  
		  
		  public void onResponse(HttpResponseBuffer respBuffer)
		  {
			  try {
				  String respStr = respBuffer.getBodyText();
					// Bodies of one character or less are ignored.
					if (respStr != null && respStr.length() > 1) {
						respStr = respStr.trim();
						AppLog.logDebug("WorkBenchManage", "synNoticeCount" + ",result=" + respStr);
						// Only a single leading "(" is stripped before parsing.
						if (respStr.startsWith("(")) {
							respStr = respStr.substring(1, respStr.length());
						}
						JSONObject jsObj;
						jsObj = new JSONObject(respStr);
						JSONArray array = jsObj.getJSONArray("applist");
						// setLocalIcons must run before parseApps so that each AppInfo label gets
						// its ico_local_url. The saved list then carries the paths into the next
						// loadApps.
						if (array != null) {
							manager.setLocalIcons(array);
							HashMap newApps = manager.parseApps(array);
							manager.replaceApps(newApps);
							manager.updateCounts(array);
							manager.saveAppListJson(array.toString());
							manager.resetAllCounts();
						} 
					}
			 	} catch (Exception e) {
					e.printStackTrace();
				}
		  }
		  
		  
		}
