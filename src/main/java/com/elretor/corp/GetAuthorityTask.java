package com.elretor.corp;

import android.content.Context;

import com.elretor.task.IdGenerator;
import com.elretor.task2.TaskScheduler;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the read and add reminder authority for the given cid and uid and reports it through
 * schedulePollParams.
 */
class GetAuthorityTask extends CalendarSync.BaseSyncTask
{

    private int cid;
    private int uid;
    final CalendarSync sync;

    GetAuthorityTask(CalendarSync d)
    {
        sync = d;
    }

    /**
     * params[0] is the cid and params[1] is the uid, both as Integer.
     */
    public void initParams(Object params[])
    {
        cid = ((Integer)params[0]).intValue();
        uid = ((Integer)params[1]).intValue();
    }

    /**
     * Returns -1 when building the parameters throws, in which case no request is started.
     */
    public int sendRequest(String token)
    {
        int requestId = -1;
        JSONObject jParam = new JSONObject();
        int transid = IdGenerator.nextCounter();
        try {
        jParam.put("transid", Integer.valueOf(transid).toString());
        jParam.put("cid", Integer.valueOf(cid).toString());
        jParam.put("uid", Integer.valueOf(uid).toString());
        jParam.put("device", URLEncoder.encode("android", "utf-8"));
        jParam.put("token", token);

        Map param = new HashMap();
        param.put("jsontxt", jParam.toString());
        requestId = TaskScheduler.startMapTask(ServerConfig.getReminderAuthorityUrl(), true, param, sync.getRequestType());
      	} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
        return requestId;
    }

    /**
     * Every path calls schedulePollParams exactly once. Failure, a missing body or bad JSON report
     * -1 with both flags false.
     */
    public void onGetHttpResult(Integer result, Integer errCode, byte[] response)
    {
        AppLog.logError(CalendarSync.TAG, (new StringBuilder()).append("onGetHttpResult(").append(result).append(", ").append(errCode).append(", ").append(response != null ? Integer.valueOf(response.length) : null).toString());
        if(result.intValue() != 0 || response == null) {
            sync.schedulePollParams.invoke(Integer.valueOf(-1), Integer.valueOf(cid), Integer.valueOf(uid), Boolean.valueOf(false), Boolean.valueOf(false));
            return;
        }
        // The body is decoded with the platform default charset.
        String resopnse = new String(response);
        AppLog.logError(CalendarSync.TAG, resopnse);
        try {
            JSONObject jObj = new JSONObject(resopnse);
            // Each authority counts as granted only when the value is exactly 1.
            int allowView = jObj.getInt("readAuthority");
            int allowSetForMe = jObj.getInt("addAuthority");
            sync.schedulePollParams.invoke(result, Integer.valueOf(cid), Integer.valueOf(uid), Boolean.valueOf(allowView == 1), Boolean.valueOf(allowSetForMe == 1));
            // Only the logged-in user's own result is persisted, so looking up another user never
            // overwrites local settings.
            if(cid == NetworkConstants.cid && uid == NetworkConstants.uid)
                IMOApp.getInstance().getSharedPreferences("schedule_settings", Context.MODE_PRIVATE).edit().putBoolean("allowView", allowView == 1).putBoolean("allowSetForMe", allowSetForMe == 1).apply();
        	} catch (JSONException e) {
				AppLog.logError(CalendarSync.TAG, e.getMessage());
				e.printStackTrace();
				sync.schedulePollParams.invoke(Integer.valueOf(-1), Integer.valueOf(cid), Integer.valueOf(uid), Boolean.valueOf(false), Boolean.valueOf(false));
			}
    }

   
}
