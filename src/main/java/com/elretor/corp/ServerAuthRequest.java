/*
 * Carries one server-auth request for ServerAuthManager. initParams keeps the request id, and
 * sendRequest posts it along with the device, app and login identity as a reqData form field.
 * onGetHttpResult parses the reply and forwards it to the manager only when the echoed repId
 * matches.
 */
package com.elretor.corp;

import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import org.json.JSONObject;

class ServerAuthRequest extends BizHttpTask {
    private final ServerAuthManager manager;
    private int reqId;

    ServerAuthRequest(ServerAuthManager serverauthmanager) {
        this.manager = serverauthmanager;
    }

    /**
     * Receives the id from ServerAuthManager.requestServerAuth; the id is both sent and later
     * compared with the reply.
     */
    @Override
    public void initParams(Object... params) {
        // params[0] must be a non-null Integer, since unboxing null throws.
        reqId = (Integer) params[0];
        setsBizType("requestServerAuth");
    }

    @Override
    public int sendRequest(String token) {
        JSONObject localJSONObject = new JSONObject();
        String reqData = "";
        try {
            localJSONObject.put("version", ServerConfig.getAppVersionCode());
            localJSONObject.put("device", 1);
            localJSONObject.put("uniqueId", ServerConfig.getImei());
            localJSONObject.put("reqId", reqId);
            localJSONObject.put("token", token);
            localJSONObject.put("uid", NetworkConstants.uid);
            localJSONObject.put("cid", NetworkConstants.cid);
            // the request data carries the token, so only the request id is logged
            AppLog.logError("ServerAuthManager", "requestServerAuth,reqId =" + reqId);
            reqData = "reqData=" + localJSONObject.toString();
        } catch (Exception e) {
            // If building the JSON fails, reqData keeps its initial value and the request is still
            // started.
            e.printStackTrace();
        }
        AppLog.logError("ServerAuthManager", "requestServerAuth,URL =" + ServerConfig.getServiceAuthUrl());
        return TaskScheduler.startStringMapTask(ServerConfig.getServiceAuthUrl(), false, reqData, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
        // Only a successful call with a body is parsed. Anything else is dropped without telling
        // the manager, so serverAuthCallback does not fire.
        if (ret.intValue() == 0 && data != null) {
            try {
                String str = new String(data, "UTF-8");
                JSONObject response = new JSONObject(str);
                AppLog.logError("ServerAuthManager", "requestServerAuth result:" + str);
                int errCode = response.getInt("errCode");
                int repId = response.getInt("repId");
                JSONObject datas = response.getJSONObject("datas");
                int showRoleGuide = datas.getInt("showRoleGuide");
                int showNewUserGuide = datas.getInt("showNewUserGuide");
                // errCode, repId and the two guide values are required, and a missing one throws
                // and drops the reply; showVoiceCall defaults to 0.
                int showVoiceCall = datas.optInt("showVoiceCall", 0);
                // For example, a reply with repId 8 to request 7 is ignored. A non-zero errCode is
                // still forwarded, and the manager then ignores it.
                if (repId == reqId) {
                    manager.onGetServerAuth(repId, errCode, showNewUserGuide, showRoleGuide, showVoiceCall);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
