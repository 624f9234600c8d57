/*
 * Requests a list of people the user may know from a web service and stores the parsed result
 * locally. A caller sets a listener, then calls requestRecommentContacts, which stores the uid,
 * network environment and optional phone before calling execute. sendRequest reads those fields to
 * build the JSON body. onGetHttpResult turns a successful response into NewRecommentNotice items,
 * replaces the stored notices with them and passes the list to the listener. Otherwise it reports
 * a failure or a timeout.
 */
package com.elretor.module.phonebook;

import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.common.CGlobalPolicy;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.module.listener.IRecommentContactsListener;
import com.elretor.network.net.EngineConst;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommentContactsByWeb extends AbsBizHttpTask {
    private static final String TAG = "RecommentContactsByWeb";
    /**
     * sendRequest reads these three fields, so they must be set before execute;
     * requestRecommentContacts does this.
     */
    private int uid;
    private int netEnv;
    private String mobilePhone;
    private IRecommentContactsListener recommentContactsListener;
    
    public void setIRecommentContactsListener(IRecommentContactsListener recommentContactsListener){
        this.recommentContactsListener = recommentContactsListener;
    }
    
    @Override
    public void initParams(Object... _params) {
        // Only records the class name as the business type name. The request values come from
        // requestRecommentContacts, not from these params.
        this.setsBizType(RecommentContactsByWeb.class.getSimpleName());    
    }

    @Override
    public int sendRequest(String sToken) {
            // reqId is the current time in milliseconds as a string, and mobilePhone is left out
            // when null. An exception here is only printed, and the request is still sent with
            // whatever fields were already put.
            JSONObject obj = new JSONObject();
            try {
                obj.put("uid", uid);
                obj.put("netEnv", netEnv);
                if (mobilePhone != null) {
                    obj.put("mobilePhone", mobilePhone);
                }
                obj.put("reqId", "" + System.currentTimeMillis());
                obj.put("token", sToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> params = new HashMap<String, Object>();
            // The whole JSON body is sent as one string parameter named reqData.
            params.put("reqData", obj.toString());
            // The request data carries the token, so only non-secret fields are logged
            LogFactory.e(TAG,"RecommentContactsByWeb: uid = " + uid + ", netEnv = " + netEnv);
           // Returns the task id that CLogicApi gives for the request to the URL from
           // VersionHelper.
           int taskId = CLogicApi.doHttpRequestByMap(VersionHelper.getIMOrecommentContactacs(),
                   true, params, getBizType());
           return taskId;
    }    

    
    @Override
    public int getBizType() {
        // Built from fixed arguments, so every instance reports the same business type.
        return CGlobalPolicy.makeBusinessType(11, 0, 3);
    }
    
    @Override
    public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
        // A ret of 0 means a response arrived. Any other value reaches the listener as a timeout.
        if (ret == 0) {
            try {
                String rspStr = new String(data, "UTF-8");
                rspStr = rspStr.trim();
                LogFactory.d(TAG, "可能认识的人，web返回：" + " = " + rspStr);
                JSONObject obj = new JSONObject(rspStr);
                // getInt throws if retCode is missing, and getJSONArray throws if datas is missing
                // when retCode is 0. The exception is caught below, and the listener is then not
                // called.
                int retCode = obj.getInt("retCode");
                // optString is used, so a missing message does not abort the failure path.
                String errMsg = obj.optString("errMsg");
                if (retCode == 0) {
                    JSONArray jsonArray = obj.getJSONArray("datas");
                    LogFactory.d(TAG, "可能认识的人，web返回：" + " = " + jsonArray.toString()); 
                    // parse
                    ArrayList<NewRecommentNotice> list = paser(jsonArray);
                    // Stored notices are deleted before the new list is saved, so storage holds
                    // only the latest response. saveToDb catches its own errors, so the listener
                    // still gets the list if saving fails.
                    IMOStorage.getInstance().deleteAllNewRecommentNotice();
                    saveToDb(list);
                    if (recommentContactsListener != null) {
                        recommentContactsListener.onRequestSuccess(list);
                    }                    
                } else {
                    if (recommentContactsListener != null) {
                        // The failure and timeout callbacks pass EngineConst.uId, not the uid
                        // field that was sent in the request.
                        recommentContactsListener.onFailed(EngineConst.uId, retCode, errMsg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (recommentContactsListener != null) {
                recommentContactsListener.onTimeOut(EngineConst.uId);
            }
        }
    }
    
    public int requestRecommentContacts(int uid, int netEnv, String mobilePhone) {
        this.uid = uid;
        this.netEnv = netEnv;
        this.mobilePhone = mobilePhone;
        return execute();
    }
    
    /**
     * Each array entry yields one notice with a fresh client id from CIdGenerator, and missing
     * keys leave the notice's defaults. cid and uid use optInt, which gives 0 for non-numeric
     * values. type and num use getInt, which throws on them and aborts the whole parse, so no list
     * is saved or delivered.
     */
    private ArrayList<NewRecommentNotice> paser(JSONArray array) throws JSONException {
        ArrayList<NewRecommentNotice> ncns = new ArrayList<NewRecommentNotice>(array.length());
        
		for (int i = 0; i < array.length(); i++) {
			JSONObject ncnJson = array.getJSONObject(i);
			if (ncnJson == null) {
				continue;
			}

			NewRecommentNotice ncn = new NewRecommentNotice();

			if (ncnJson.has("cid")) {
				int cid = ncnJson.optInt("cid");
				ncn.setCid(cid);
			}

			if (ncnJson.has("uid")) {
				int uid = ncnJson.optInt("uid");
				ncn.setUid(uid);
			}

			if (ncnJson.has("name")) {
				String name = ncnJson.getString("name");
				ncn.setName(name);
            }
            if (ncnJson.has("type")) {
                int type = ncnJson.getInt("type");
                ncn.setType(type);
            }
			if (ncnJson.has("num")) {
				int num = ncnJson.getInt("num");
				ncn.setNum(num);
			}

			ncn.setClientId(CIdGenerator.GetNextId());
			ncns.add(ncn);
		}
		return ncns;
	}
    
    private void saveToDb(ArrayList<NewRecommentNotice> ncns) {
        // A null list is skipped, and any exception from storage is printed and swallowed.
        if (ncns != null) {
            try {
                IMOApp.imoStorage.saveNewRecommentNotice(ncns);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
