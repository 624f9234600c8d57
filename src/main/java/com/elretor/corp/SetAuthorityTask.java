package com.elretor.corp;

import android.content.Context;
import android.content.SharedPreferences;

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
 * Sets the logged-in user's authority. On success it persists and reports the new values with
 * result 0. Any failure reports -1 with the previously stored values.
 */
class SetAuthorityTask extends CalendarSync.BaseSyncTask
{

    private boolean allowSetForMe;
    private boolean allowView;
    final CalendarSync sync;

    SetAuthorityTask(CalendarSync d)
    {
        sync = d;
    }

    /**
     * Always targets NetworkConstants cid and uid, whatever initParams received.
     */
    public int sendRequest(String token)
    {
        int requestId = -1;
        JSONObject jParam = new JSONObject();
        int transid = IdGenerator.nextCounter();
        try {
	        jParam.put("transid", Integer.valueOf(transid).toString());
	        jParam.put("cid", Integer.valueOf(NetworkConstants.cid).toString());
	        jParam.put("uid", Integer.valueOf(NetworkConstants.uid).toString());
	        // The flags are sent as "1" or "0", and GetAuthorityTask treats only 1 as granted.
	        jParam.put("readAuthority", Integer.valueOf(allowView ? 1 : 0).toString());
	        jParam.put("addAuthority", Integer.valueOf(allowSetForMe ? 1 : 0).toString());
	        jParam.put("device", URLEncoder.encode("android", "utf-8"));
	        jParam.put("token", token);
	
	        Map param = new HashMap();
	        param.put("jsontxt", jParam.toString());
	        requestId = TaskScheduler.startMapTask(ServerConfig.getSetReminderAuthorityUrl(), true, param, sync.getRequestType());
	        }catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        return requestId;
    }

    public void onGetHttpResult(Integer result, Integer errCode, byte[] response)
    {
    	// Previous values are read first so that every failure path can report them. They default
    	// to true when nothing is stored.
    	SharedPreferences sp = IMOApp.getInstance().getSharedPreferences("schedule_settings", Context.MODE_PRIVATE);
        boolean preAllowView = sp.getBoolean("allowView", true);
        boolean preAllowSetForMe = sp.getBoolean("allowSetForMe", true);
        if(result.intValue() != 0 || response == null){
        	sync.authoritySetResult.invoke(Integer.valueOf(-1), Integer.valueOf(NetworkConstants.cid), Integer.valueOf(NetworkConstants.uid), Boolean.valueOf(preAllowView), Boolean.valueOf(preAllowSetForMe));
        	return;
        }
        String responseStr = new String(response);
        try {
	        JSONObject jObj = new JSONObject(responseStr);
	        AppLog.logError(CalendarSync.TAG, responseStr.toString());
	        // A missing "result" key throws and is reported as a failure.
	        boolean okflag = jObj.getBoolean("result");
	        if(okflag)
	        {
	            IMOApp.getInstance().getSharedPreferences("schedule_settings", Context.MODE_PRIVATE).edit().putBoolean("allowView", allowView).putBoolean("allowSetForMe", allowSetForMe).apply();
	            sync.authoritySetResult.invoke(Integer.valueOf(0), Integer.valueOf(NetworkConstants.cid), Integer.valueOf(NetworkConstants.uid), Boolean.valueOf(allowView), Boolean.valueOf(allowSetForMe));
	        }else{
	        	
	        	sync.authoritySetResult.invoke(Integer.valueOf(-1), Integer.valueOf(NetworkConstants.cid), Integer.valueOf(NetworkConstants.uid), Boolean.valueOf(preAllowView), Boolean.valueOf(preAllowSetForMe));
	        }
	       } catch (JSONException e) {
				e.printStackTrace();
		   sync.authoritySetResult.invoke(Integer.valueOf(-1), Integer.valueOf(NetworkConstants.cid), Integer.valueOf(NetworkConstants.uid), Boolean.valueOf(preAllowView), Boolean.valueOf(preAllowSetForMe));
			}
    }

    /**
     * params[0] is allowView and params[1] is allowSetForMe, both Boolean. This must run before
     * sendRequest builds the request.
     */
    public void initParams(Object params[])
    {
        allowView = ((Boolean)params[0]).booleanValue();
        allowSetForMe = ((Boolean)params[1]).booleanValue();
    }

}
