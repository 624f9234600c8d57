/*
 * Sends one calendar event to the server as an add or a modify, reads the reply and reports the
 * outcome through the owning CalendarSync. initParams must run first: it picks the event and
 * decides between add and modify. sendRequest then builds the JSON request, stores a fresh transId
 * and starts the HTTP task. getCommonRspPara fills retCode and errMsg only for a reply whose repId
 * matches that transId. onGetHttpResult reads that retCode, stores the event on success and fires
 * calendarSaveParams (add) or calendarUpdateParams (modify) for either outcome.
 */
package com.elretor.corp;

import com.elretor.common.COuterSystemUser;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.schedule.CCalendar;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.MessageJsonParser;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CreateCalendarTask extends CalendarSync.BaseSyncTask
{
    CCalendar calendar = null;
    /**
     * Set by initParams from the row id: a positive row id means the server already knows the
     * event, so the request becomes a modify. It selects the request fields, the URL, the reply
     * handling and the callback that handleError fires.
     */
    private boolean modify = false;

    /**
     * Gives access to the callbacks, to saveCalendar and to the request type passed to the
     * scheduler.
     */
    final CalendarSync owner;
    
    CreateCalendarTask(CalendarSync calendarSync)
    {
    	owner = calendarSync;
    }

    @Override
    protected void getCommonRspPara(JSONObject resJson)
    {
        try
        {
            // A reply to any other request leaves retCode and errMsg as they were.
            int reqId = Integer.parseInt(resJson.getString("repId"));
            if (reqId == transId)
            {
                JSONArray jsonArray = resJson.getJSONArray("result");
                if (jsonArray != null)
                {
                    // Only the first element of the result array is read.
                    JSONObject result = jsonArray.getJSONObject(0);
                    if (result != null)
                    {
                        // The code can come under retCode or code. If neither key is present,
                        // retCode keeps its earlier value.
                        if (result.has("retCode"))
                            retCode = Integer.parseInt(result.getString("retCode"));
                        else if (result.has("code"))
                            retCode = Integer.parseInt(result.getString("code"));
                    	errMsg = result.optString("errMsg");
                    }
                }
                else
                {
                    // A reply with no result array counts as a failure.
                    retCode = -1;
                }
                AppLog.logError(CalendarSync.TAG, "Rsponse_" + bizType + " getCommonRspPara,reqId=" + reqId + 
                    " errmsg=" + errMsg + " retCode=" + retCode);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void initParams(Object... args)
    {
        super.setsBizType("createOrModifyCarlender");
        calendar = (CCalendar) args[0];
        // Row ids of events created through this task carry the user id in the high bits, so they
        // are positive once the user id is positive.
        modify = calendar.getRowId() > 0;
    }

    @Override
    public int sendRequest(String token)
    {
        JSONObject reqJson = new JSONObject();
        String reqStr;
        try
        {
            JSONObject paramJson = new JSONObject();
            if (modify)
                paramJson.put("rid", String.valueOf(calendar.getUnsignedRowId()));
            paramJson.put("title", MessageJsonParser.identity(calendar.getTitle()));
            paramJson.put("startTime", String.valueOf(calendar.getBeginTime()));
            paramJson.put("endTime", String.valueOf(calendar.getEndTime()));
            paramJson.put("isFullDay", String.valueOf(calendar.isFullDay() ? 1 : 0));
            JSONArray typesBefore = new JSONArray();
            // The reminder offset goes as a one-element array of strings.
            typesBefore.put(String.valueOf(calendar.getReminderBefore()));
            paramJson.put("reminderTimeBefore", typesBefore);
            paramJson.put("repeat", String.valueOf(calendar.getRepeatType()));
            paramJson.put("action", modify?"modify":"add");
            paramJson.put("remark", MessageJsonParser.identity(calendar.getRemark()));
            paramJson.put("eventLevel", "0");
            paramJson.put("clientId", calendar.getClientId());

            JSONObject Json = new JSONObject();
            Json.put("cid", String.valueOf(NetworkConstants.cid));
            Json.put("uid", String.valueOf(NetworkConstants.uid));
            Json.put("name", IMOApp.getInstance().getUserManager().getCurrentUserName());
            paramJson.put("operator", Json);
            
            JSONArray usersJson = new JSONArray();
            int index=0;
            // After this loop, index equals the number of imo users, and the outer-user loop below
            // continues from that slot.
            for(index=0;index<calendar.getUsers().size();++index)
            {
            	UserBaseInfo userInfo = (UserBaseInfo)calendar.getUsers().get(index);
            	JSONObject user = new JSONObject();
            	user.put("cid", String.valueOf(userInfo.getCid()));
            	user.put("uid", String.valueOf(userInfo.getUid()));
            	user.put("name", userInfo.getName());
            	user.put("account", userInfo.getUserAccount()+"@"+userInfo.getCorpAccount());
            	user.put("source", "imo");
            	user.put("type", "imo");
            	usersJson.put(index,user);
            }
            
            // Outer system users follow the imo users in the same array
            for(int i=0;i<calendar.getOuterUsers().size();++i)
            {
            	COuterSystemUser outerUser = (COuterSystemUser)calendar.getOuterUsers().get(i);
            	JSONObject user = new JSONObject();
            	user.put("name", outerUser.name);
            	user.put("account", outerUser.account);
            	user.put("source", outerUser.source);
            	user.put("type", outerUser.type);
            	// For example, with 3 imo users and 2 outer users, the outer users land at slots 3
            	// and 4.
            	usersJson.put(index+i, user);
            }
            
            paramJson.put("reminderUid", usersJson);
            
            // Each send takes a new counter value, so getCommonRspPara only accepts the reply to
            // the latest send.
            transId = IdGenerator.nextCounter();
            reqJson.put("transid", String.valueOf(transId));
            reqJson.put("device", "android");
            JSONArray dataJson = new JSONArray();
            dataJson.put(0, paramJson);
            reqJson.put("data", dataJson);
            AppLog.logError(CalendarSync.TAG, "createCarlender,reqData =" + reqJson.toString());
            reqStr = reqJson.toString();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            retCode = -1;
            AppLog.logError(CalendarSync.TAG, "createOrModifyCarlender," + "Exception=" + e);
            reqStr = "";
        }
        AppLog.logError(CalendarSync.TAG, "createOrModifyCarlender,URL =" + 
            ServerConfig.getCreateReminderUrl()
            +"?jsontxt =" + reqStr);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("jsontxt",  reqJson.toString());
        paramMap.put("token", token);
        // The token goes next to the JSON text as its own form field. The returned value is
        // whatever the scheduler returns for the started task.
        return TaskScheduler.startMapTask(modify?ServerConfig.getModifyReminderUrl():ServerConfig.getCreateReminderUrl(), true, paramMap, owner.getRequestType());
    }

    @Override
    public void onGetHttpResult(Integer ret, Integer errCode,
        byte[] data)
    {
        try
        {
            int iStatus = ret.intValue();
            // A non-zero status means the HTTP call itself failed, and its errCode is what gets
            // reported.
            if (iStatus == 0)
            {
                String rspStr = new String(data);

                String tip = modify?"modifyCarlender":"createCarlender";
                AppLog.logError(CalendarSync.TAG, tip +" rspStr =" + rspStr);
                JSONObject resJson = new JSONObject(rspStr);
                if(modify)
                {
                	// retCode here is the value getCommonRspPara set for this reply. This method
                	// does not parse it itself.
                	if(retCode == 0)
                	{
						Calendar calendar1 = Calendar.getInstance();
						calendar1.setTimeInMillis(calendar.getBeginTime()*1000);
                        // Users the server reports in no_authority_uid_list are dropped from the
                        // event before it is saved, so the stored event matches what the server
                        // accepted.
                        handleNoAuthorityUids(resJson.getJSONArray("result").getJSONObject(0).getJSONArray("no_authority_uid_list"));
                		owner.saveCalendar(calendar);
                        // Success is reported with an empty list, while handleError passes null.
                        owner.calendarUpdateParams.invoke(GetTaskId(),retCode, calendar,new ArrayList());
                	}
                	else
                	{
                		handleError(retCode);
                	}
                }	
                else
                {
                    // On add, retCode 4 is handled the same way as 0: the event takes its server
                    // id and is saved.
                    if (retCode == 0 || retCode == 4)
                    {
                        JSONArray resArray = resJson.getJSONArray("result");
                        if (resArray != null)
                        {
                            JSONObject dataB = resArray.getJSONObject(0);
                            long row = Long.valueOf(dataB.getString("rid")).longValue();
                            // Row id: user id in the high 32 bits, server rid in the low bits
            				long alarmId_ = ((long)NetworkConstants.uid)<<32|row;
                            calendar.setRowId(alarmId_);
                            // The alarm id is kept equal to the row id.
                            calendar.setAlarmId(alarmId_);
                            handleNoAuthorityUids(resJson.getJSONArray("result").getJSONObject(0).getJSONArray("no_authority_uid_list"));
                    		owner.saveCalendar(calendar);
                        }
                        // The success callback fires even when the result array is absent, with
                        // the event unsaved. It always passes code 0, also when retCode is 4.
                        owner.calendarSaveParams.invoke(GetTaskId(),0, calendar,new ArrayList());
                    }
                    else
                    {
                    	handleError(retCode);
                    }	
                }
            }
            else
            {
            	handleError(errCode);
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	// Any parse or lookup failure, including a missing rid or a missing
        	// no_authority_uid_list, is reported as code -1.
        	handleError(-1);
        }
    }

	private void handleNoAuthorityUids(JSONArray resArray)
	{
		// A null or empty list leaves the users unchanged. An exception part-way keeps the
		// removals already made and skips the rest.
		if(resArray != null && resArray.length()>0)
		{
		    try
		    {
		        int i = 0;
		        for(i=0;i<resArray.length();++i)
		        {
		            JSONObject dataJson = resArray.getJSONObject(i);
		            if (dataJson.has("uid"))
		            {
		                int uid = Integer.valueOf(dataJson.getString("uid"));
		                // Only positive uids are removed.
		                if(uid > 0)
		                {
		                	calendar.removeUser(uid);
		                }
		            }
		        }
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		    }
		}
	}

    private void handleError(int errCode)
    {
        // When the caller passes 0 but the server returned a non-zero retCode, that retCode is
        // reported instead. For example, handleError(0) with retCode 3 reports 3.
        if(errCode==0 && retCode!=0)
        {
        	errCode = retCode;
        }
    	// The callback matches the request kind, so listeners for an add never see a modify
    	// failure.
    	if(modify)
    	{
    		owner.calendarUpdateParams.invoke(GetTaskId(),errCode,calendar,null);	
    	}
    	else
    	{
    		owner.calendarSaveParams.invoke(GetTaskId(),errCode,calendar,null);		
    	}        	
    }
}
