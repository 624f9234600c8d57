/*
 * Sends a request that rings a list of users about a topic and reports the outcome to
 * WorkMeetingManager. The task runner hands the eight values given to execute to initParams in a
 * fixed order, then calls sendRequest with a token, then onGetHttpResult once the server replies.
 * The request JSON goes as the "reqData" form field to the create-ring URL. Each result reaches
 * manager.ringUsersCallback as the task id plus a code: the server's own retCode when it can be
 * read, otherwise 1.
 */
package com.elretor.module.workmeeting;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class RingToUsersRequest.
 */
class RingToUsersRequest extends BizHttpTask {
    
    /** The users. */
    private List users;
    
    /** The allusers. */
    private boolean allusers;
    
    /** The topic. */
    private String topic;
    
    /** The ring time. */
    private long ringTime;
    
    /** The session type, session id, ring type and ring open type. */
    private int sessionType, sessionId, ringType, ringOpenType;
    
    /** The manager. */
    final WorkMeetingManager manager;

    /**
     * Instantiates a new ring to users request.
     *
     * @param workMeetingManager the work meeting manager
     */
    RingToUsersRequest(WorkMeetingManager workMeetingManager) {
        this.manager = workMeetingManager;
    }

    /* (non-Javadoc)
     * @see com.elretor.task2.BizHttpTask#initParams(java.lang.Object[])
     */
    @Override
    public void initParams(Object... params) {
        // The session type is renumbered from the app's 1, 2, 3 to the request's 0, 1, 2, the
        // reverse of WorkMeetingManager.processJson; any other value is sent as given, so 5 stays
        // 5.
        sessionType = (Integer) params[0];
        switch (sessionType) {
            case 1:
                sessionType = 0;
                break;
            case 2:
                sessionType = 1;
                break;
            case 3:
                sessionType = 2;
                break;
            default:
                break;
        }
        // The casts need these exact boxed types in this order (index 3 must be a Long, index 6 a
        // Boolean), or a ClassCastException is thrown before any request is built.
        sessionId = (Integer) params[1];
        ringType = (Integer) params[2];
        ringTime = (Long) params[3];
        topic = (String) params[4];
        users = (List) params[5];
        allusers = (Boolean) params[6];
        ringOpenType = (Integer) params[7];
    }

    /* (non-Javadoc)
     * @see com.elretor.task2.BizHttpTask#sendRequest(java.lang.String)
     */
    @Override
    public int sendRequest(String token) {
        // Stays 0 when building or sending throws, because the catch below only prints the stack
        // trace.
        int nResult = 0;

        JSONObject object = new JSONObject();
        try {
            object.put("cid", NetworkConstants.currentCid);
            object.put("uid", NetworkConstants.currentUid);
            object.put("name", IMOApp.getInstance().getUserManager().getSelfName());
            object.put("topic", topic);

            JSONArray array = new JSONArray();
            JSONObject userEntry;
            // Each entry of users must be a Map holding "cid" and "uid"; only those two keys are
            // copied into toUsers.
            for (int index = 0; index < users.size(); index++) {
                userEntry = new JSONObject();
                userEntry.put("cid", ((Map) users.get(index)).get("cid"));
                userEntry.put("uid", ((Map) users.get(index)).get("uid"));
                array.put(userEntry);
            }

            object.put("toUsers", array);
            object.put("ringTime", ringTime);
            object.put("ringType", ringType);
            object.put("sessionType", sessionType);
            object.put("sessionId", sessionId);
            // The boolean is sent as the number 1 or 0.
            object.put("all", allusers ? 1 : 0);
            object.put("token", token);
            // A fresh random id is made for every request, so two sends with the same values still
            // differ.
            object.put("reqId", UUID.randomUUID().toString());
            object.put("ringOpenType", ringOpenType);

            // This exact string is what gets sent; the logged copy is parsed from it so that
            // masking its token leaves the sent data unchanged.
            String retVal0 = object.toString();
            // the token is masked in the log output
            JSONObject logObject = new JSONObject(retVal0);
            logObject.put("token", "***");
            AppLog.logError("WorkMeetingManager", "send req:" + logObject);
            Map<String, String> map = new HashMap<String, String>();
            map.put("reqData", retVal0);
            nResult = TaskScheduler.startMapTask(
                    ServerConfig.getCreateRingUrl(), true, map, getBizType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nResult;
    }

    /* (non-Javadoc)
     * @see com.elretor.task2.BizHttpTask#onGetHttpResult(java.lang.Integer, java.lang.Integer, byte[])
     */
    @Override
    public void onGetHttpResult(Integer retCode, Integer errCode, byte[] data) {
        JSONObject retdata;
        int retVal;
        AppLog.logError("WorkMeetingManager", "ringToUsers,ret=" + retCode
                + ", errorCode=" + errCode);
        // Only retCode 0 reads the body; any other value reports 1. With retCode 0 and a null
        // body, no callback is invoked at all.
        if (retCode == 0) {
            if (data != null) {
                AppLog.logError("WorkMeetingManager", "ringToUsers,data="
                        + new String(data));
                try {
                    retdata = new JSONObject((new String(data)));
                    // A reply without "retCode", or one that is not valid JSON (caught below),
                    // reports 1.
                    if (retdata.has("retCode")) {
                        manager.ringUsersCallback.invoke(GetTaskId(),
                                retdata.getInt("retCode"));
                    } else {
                        manager.ringUsersCallback.invoke(GetTaskId(), 1);
                    }
                } catch (Exception ex) {
                    manager.ringUsersCallback.invoke(GetTaskId(), 1);
                }

            }
        } else {
            manager.ringUsersCallback.invoke(GetTaskId(), 1);
        }
    }
}
