/*
 * Requests the score-login URL for one user and reports it through
 * GroupScoreBizManager.taskFactory as (task id, retCode, url). sendRequest posts uid, a counter
 * reqId and the token as JSON in the reqData form field. onGetHttpResult parses the reply and, on
 * a zero retCode, passes the url field of datas. The other paths end in the fallback invoke with a
 * null url.
 */
package com.elretor.corp;

import android.text.TextUtils;

import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class GroupScoreTask extends BizHttpTask{
	private int uid;
	
	final GroupScoreBizManager manager;

    GroupScoreTask(GroupScoreBizManager manager){
        this.manager = manager;
    }

	@Override
	public void initParams(Object...objects) {
		this.uid = (Integer) objects[0];
	}

	@Override
	public int sendRequest(String token) {
		int taskId = -1;
		JSONObject reqJson = new JSONObject();
        Map params = new HashMap();
		try {
			reqJson.put("uid", "" + uid);
			reqJson.put("reqId", IdGenerator.nextCounter() + "");
			reqJson.put("token", token);
			
			// reqData is serialized before the token is removed, so the posted payload still
			// carries the token.
			String reqData = reqJson.toString();
			
			// the token is kept out of the log
			reqJson.remove("token");
			AppLog.logError("GroupScoreBizManager", "getGroupScore, reqData=" + reqJson.toString());
	            
	        params.put("reqData", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// The task starts even if building the JSON failed, in which case params may lack reqData.
		taskId = TaskScheduler.startMapTask(ServerConfig.getScoreLoginUrl(), true, params, getBizType());
		return taskId;
	}

	@Override
	public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
		JSONObject rspJSon;
		String rspStr = "";
	       
	    JSONObject dataObj;
	    
	    if (ret == 0)
        {
            try 
            {
                rspStr = new String(data, "UTF-8");
                rspJSon = new JSONObject(rspStr);
                
                getCommonRspPara(rspJSon);
                
                AppLog.logError("GroupScoreBizManager", "getGroupScore, rspStr=" + rspJSon.toString());
                
                if (retCode == 0)
                {
                	String loginUrl = null;
                	if(!TextUtils.isEmpty(rspStr)){
                		dataObj = rspJSon.getJSONObject("datas"); 
                		loginUrl = dataObj.getString("url");
                		AppLog.logError("GroupScoreBizManager", "getGroupScore, loginUrl= " + URLDecoder.decode(loginUrl.toString(), "UTF-8"));
                	}
                	try
            		{
            			manager.taskFactory.invoke(GetTaskId(), retCode, loginUrl);
            			return;
            		} catch (Exception e)
            		{
            			// If delivering the success result throws, control falls through to the
            			// fallback invoke below, so listeners get a second call with a null url.
            			e.printStackTrace();
            		}
                }
            } catch (Exception e) 
            {
                // A null body, unparsable text or a missing datas or url field all end here with
                // retCode -1.
                retCode = -1;
                e.printStackTrace();
                AppLog.logError("GroupScoreBizManager", "getGroupScore,Exception" + e);
            }
        }
	    try
		{
			// When the transport ret is nonzero, retCode is whatever the inherited field already
			// held.
			manager.taskFactory.invoke(GetTaskId(), retCode, null);
		} catch (Exception e2)
		{
			e2.printStackTrace();
		}
	}

}
