/*
 * Builds the approval form from thirteen positional arguments, URL-encodes the name, title,
 * content and attachment-name fields, and posts the whole form as a single jsontext value; the
 * reply is reduced to a code and a message for the listeners.
 */
package com.elretor.corp;

import android.text.TextUtils;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends an approval request (the older controller CorpBizManager.CreateApprove): the form as
 * "jsontext" to ServerConfig.getSendApprovalUrl(); the answer ({"result":"true"} or a "msg") goes
 * to CorpBizManager.approveEvents as (Integer retCode 0 ok / -1, String errMsg).
 */
class CreateApproveTask extends BizHttpTask {
    /**
     * ruid and rname identify the approver; fileSize and fileMd5 describe the optional attachment.
     */
    private int cid, uid, ruid, fileSize;
    private String suname, rname, title, content, showName, fileMd5, approveToken;
    /**
     * Raw lists: elements of ccuids are sent in their string form, and each element of ccnames is
     * converted to a string and encoded.
     */
    private ArrayList ccuids, ccnames;

    final CorpBizManager manager;

    CreateApproveTask(CorpBizManager manager) {
        this.manager = manager;
    }

    /** (cid, uid, senderName, approverUid, approverName, ccUids, ccNames, title, content, attachName, attachSize, fileId, approvalToken) */
    @Override
    public void initParams(Object... params) {
        setsBizType("CreateApprove");
        cid = (Integer) params[0];
        uid = (Integer) params[1];
        suname = (String) params[2];
        ruid = (Integer) params[3];
        rname = (String) params[4];
        ccuids = (ArrayList) params[5];
        ccnames = (ArrayList) params[6];
        title = (String) params[7];
        content = (String) params[8];
        showName = (String) params[9];
        fileSize = (Integer) params[10];
        fileMd5 = (String) params[11];
        approveToken = (String) params[12];
    }

    /**
     * Null becomes an empty string so URLEncoder never receives null; for example "a b" becomes
     * "a+b", and non-ASCII text becomes UTF-8 percent escapes.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "utf-8");
    }

    @Override
    public int sendRequest(String token) {
        String jsontext = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("cid", "" + cid);
            obj.put("suid", "" + uid);
            obj.put("ruid", "" + ruid);
            obj.put("suname", enc(suname));
            obj.put("runame", enc(rname));
            obj.put("title", enc(title));
            obj.put("content", enc(content));
            JSONArray ccUidArray = new JSONArray();
            // A null list still yields an empty ccuids array, so the key is always present.
            if (ccuids != null) {
                for (Object id : ccuids) {
                    ccUidArray.put("" + id);
                }
            }
            obj.put("ccuids", ccUidArray);
            JSONArray ccNameArray = new JSONArray();
            if (ccnames != null) {
                for (Object name : ccnames) {
                    ccNameArray.put(enc(String.valueOf(name)));
                }
            }
            obj.put("ccnames", ccNameArray);
            // The token key carries the approval token from the arguments.
            obj.put("token", approveToken);
            // The files array is added only when an attachment name is given; its filename entry
            // holds the fileMd5 value.
            if (!TextUtils.isEmpty(showName)) {
                JSONArray files = new JSONArray();
                JSONObject fileInfo = new JSONObject();
                fileInfo.put("showname", enc(showName));
                fileInfo.put("filesize", "" + fileSize);
                fileInfo.put("filename", fileMd5);
                files.put(fileInfo);
                obj.put("files", files);
            }
            jsontext = obj.toString();
        } catch (Exception e) {
            // On any failure jsontext stays empty, and the request below is still started with it.
            e.printStackTrace();
        }
        AppLog.logError("CorpBizManager", "CreateApprove,URL =" + ServerConfig.getSendApprovalUrl());
        Map params = new HashMap();
        params.put("jsontext", jsontext);
        return TaskScheduler.startMapTask(ServerConfig.getSendApprovalUrl(), true, params, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
        String msg = "";
        // Starts as failure: only ret 0, non-null data and a result equal to "true" turn it into
        // 0.
        int code = -1;
        if (ret == 0 && data != null) {
            try {
                JSONObject result = new JSONObject(new String(data, "UTF-8").trim());
                if ("true".equals(result.optString("result"))) {
                    code = 0;
                } else {
                    // optString gives an empty string when msg is absent, so the message passed on
                    // is never null.
                    msg = result.optString("msg", "");
                }
            } catch (Exception e) {
                // A body that is not JSON keeps code -1 and an empty message.
                e.printStackTrace();
            }
        }
        try {
            manager.approveEvents.invoke(Integer.valueOf(code), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
