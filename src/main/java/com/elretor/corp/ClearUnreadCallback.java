package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.util.AppLog;

import java.io.UnsupportedEncodingException;

/**
 * The server's reply is only logged, and connection failures are ignored, so the locally zeroed
 * count stays zero either way.
 */
class ClearUnreadCallback implements HttpResultListener {
            final WorkBenchManager manager;
		   
		   ClearUnreadCallback(WorkBenchManager d)
		   {
			   manager = d;
		   }
		   
		  public void onConnectionFail(int requestType, int failCode)
		  {
		  }
		  
		  public void onResponse(HttpResponseBuffer respBuffer)
		  {
			  try {
				  String respStr = respBuffer.getBodyText();
				  if(respStr != null)
				  AppLog.logDebug("WorkBenchManage", (new StringBuilder()).append("clearAppUnReadMsgByUrl,result=").append(respStr.trim()).toString());
			 	} catch (UnsupportedEncodingException e) {
			 		e.printStackTrace();
			 	}
		  }
		  
		  
		}
