package com.elretor.corp;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.global.LocalCache;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;

import org.json.JSONObject;

/**
 * Requests banner data, caches the raw reply under "bannerImgInfo" and fires bannerNotifier.
 */
class BannerImgLoader extends BizHttpTask {

    
    private int requestId;

    final WorkBenchManager manager;
    BannerImgLoader(WorkBenchManager d)
    {
        manager = d;
    }

    /**
     * params[0] must be the Integer request id passed by loadBannerImg.
     */
    public void initParams(Object params[])
    {
        requestId = ((Integer)params[0]).intValue();

        setsBizType("LoadBannerImg");
    }

    public int sendRequest(String token)
    {
        String reqData = "";
        String logData = "";
        JSONObject jsobj = new JSONObject();
        try {
	        jsobj.put("version", ServerConfig.getAppVersionCode()); 
	        jsobj.put("device", 1); 
	        jsobj.put("uniqueId", ServerConfig.getImei()); 
	        jsobj.put("reqId", (new StringBuilder()).append("").append(requestId).toString());
	        jsobj.put("token", token);
	        jsobj.put("uid", NetworkConstants.uid);
	        jsobj.put("cid", NetworkConstants.cid);
	        // reqData carries the real token and is the only thing sent. Logs must use logData.
	        reqData = (new StringBuilder()).append("reqData=").append(jsobj.toString()).toString();
	        // the token is masked in the logged copy of the request
	        JSONObject logObj = new JSONObject(jsobj.toString());
	        logObj.put("token", "***");
	        logData = (new StringBuilder()).append("reqData=").append(logObj.toString()).toString();
	        AppLog.logError("WorkBenchManage", (new StringBuilder()).append("LoadBannerImg,reqData =").append(logObj.toString()).toString());
	    
        	}
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // If building the JSON throws, the request is still sent, with an empty reqData.
        AppLog.logError("WorkBenchManage", (new StringBuilder()).append("LoadBannerImg,URL =").append(ServerConfig.getWorkbenchBannerUrl()).append("&").append(logData).toString());
        return TaskScheduler.startStringMapTask(ServerConfig.getWorkbenchBannerUrl(), false, reqData, getBizType());
    }

    /**
     * Only status 0 with a body is stored, unparsed. Any other outcome leaves the previously
     * cached banners in place.
     */
    public void onGetHttpResult(Integer status, Integer errCode, byte[] response)
    {
        if(status.intValue() == 0 && response != null)
            try {
	            String result = new String(response, "utf-8");
	            PrefsUtil.savePref(LocalCache.cacheFileName, new String[] {
	                    "bannerImgInfo", result
	                });
	            manager.bannerNotifier.invoke(new Object[0]);
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }
    }
    
	}
