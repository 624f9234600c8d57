/*
 * Fetches "people you may know" recommendations over HTTP. requestRecommendContacts stores uid,
 * netEnv and an optional phone number, then calls execute; sendRequest reads these fields to build
 * a JSON reqData form field and posts it to the contacts URL. onGetHttpResult decodes the reply. A
 * good reply becomes a list of NewRecommentNotice objects that replaces the stored
 * recommendations, and the list is passed to the callback. Other cases report failure or timeout
 * to the callback when one is set.
 */
package com.elretor.module.phonebook;

import com.elretor.common.MediaSettings;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.callback.RequestCallback;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendContactsRequest extends BizHttpTask {
    /**
     * Optional; every callback use checks it for null, so a request without one still parses and
     * saves results.
     */
    private RequestCallback callback;
    private int uid;
    private int netEnv;
    private String mobilePhone;

    /**
     * 回调接口
     */
    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets the business type name this task reports itself under.
     */
    @Override
    public void initParams(Object... args) {
        setsBizType("RecommentContactsByWeb");
    }

    /**
     * The token is supplied by the caller of sendRequest; reqId is the current time in
     * milliseconds as a string.
     */
    @Override
    public int sendRequest(String token) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("uid", uid);
            obj.put("netEnv", netEnv);
            if (mobilePhone != null) {
                obj.put("mobilePhone", mobilePhone);
            }
            obj.put("reqId", System.currentTimeMillis() + "");
            obj.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap map = new HashMap();
        map.put("reqData", obj.toString());
        AppLog.logError("RecommentContactsByWeb", "RecommentContactsByWeb: uid = " + uid + ", netEnv = " + netEnv);
        // The same packed key from getBizType is passed to the scheduler, and the scheduler's
        // return value is returned to the caller.
        return TaskScheduler.startMapTask(ServerConfig.getGetContactorsUrl(), true,
                map, this.getBizType());
    }

    @Override
    public int getBizType() {
        return MediaSettings.packKey(11, 0, 3);
    }

    /**
     * A resCode other than 0 is reported as a timeout, whatever the cause.
     */
    @Override
    public void onGetHttpResult(Integer resCode, Integer reqId, byte[] resultBytes) {
        if (resCode == 0) {
            try {
                String e = new String(resultBytes, "UTF-8").trim();
                AppLog.logDebug("RecommentContactsByWeb", "可能认识的人，web返回： = " + e);
                JSONObject result = new JSONObject(e);
                // getString and getJSONArray throw when "errMsg" or "datas" is missing, even if
                // retCode is nonzero, and that path ends in onFailed with code -1.
                int retCode = result.getInt("retCode");
                String retMsg = result.getString("errMsg");
                JSONArray jarray = result.getJSONArray("datas");
                AppLog.logDebug("RecommentContactsByWeb", "可能认识的人，web返回： = " + jarray.toString());
                if (retCode == 0) {
                    ArrayList contactList = parseContacts(jarray);
                    // Old recommendations are cleared before the new batch is saved, so storage
                    // holds only the latest reply; an empty "datas" array leaves none.
                    ChatDataManager.getInstance().clearRecommendNotices();
                    saveContacts(contactList);
                    if (this.callback != null) {
                        this.callback.onRequestSuccess(contactList);
                    }
                } else {
                    if (this.callback != null) {
                        this.callback.onFailed(NetworkConstants.RECOMMEND_CONTACTS, retCode, retMsg);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (this.callback != null) {
                    this.callback.onFailed(NetworkConstants.RECOMMEND_CONTACTS, -1, errMsg);
                }
            }
        } else if (this.callback != null) {
            this.callback.onTimeOut(NetworkConstants.RECOMMEND_CONTACTS);
        }
    }

    /**
     * 请求可能认识的人
     */
    public int requestRecommendContacts(int uid, int netEnv, String mobilePhone) {
        this.uid = uid;
        this.netEnv = netEnv;
        this.mobilePhone = mobilePhone;
        return this.execute();
    }

    /**
     * Each key is copied only when present. cid and uid use optInt, while name, type and num use
     * getters that throw on a wrong type, which fails the whole reply.
     */
    private ArrayList parseContacts(JSONArray contactsJson) throws JSONException {
        ArrayList contactList = new ArrayList(contactsJson.length());

        for (int i = 0; i < contactsJson.length(); ++i) {
            JSONObject contactJson = contactsJson.getJSONObject(i);
            if (contactJson != null) {
                NewRecommentNotice notice = new NewRecommentNotice();
                if (contactJson.has("cid")) {
                    notice.setCid(contactJson.optInt("cid"));
                }

                if (contactJson.has("uid")) {
                    notice.setUid(contactJson.optInt("uid"));
                }

                if (contactJson.has("name")) {
                    notice.setName(contactJson.getString("name"));
                }

                if (contactJson.has("type")) {
                    notice.setType(contactJson.getInt("type"));
                }

                if (contactJson.has("num")) {
                    notice.setNum(contactJson.getInt("num"));
                }

                // Each notice takes the next counter value in array order, so later entries get
                // larger timestamps.
                notice.setTimeStamp((long) IdGenerator.nextCounter());
                contactList.add(notice);
            }
        }

        return contactList;
    }

    private void saveContacts(ArrayList contactList) {
        // A storage error is logged and swallowed, so the callback is still told of success.
        if (contactList != null) {
            try {
                IMOApp.imoStorage.saveRecommendNotices(contactList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
