/*
 * Fetches a transaction timeline from the work-center URL and hands the parsed events to the
 * owning TransactionTimelineLoader's listener. initParams stores uid and cid, and sendRequest
 * builds the JSON request from them and the token. onGetHttpResult turns the execList array into
 * TimelineEvent objects. The listener is invoked with the task id, retCode, and either the event
 * list on success or null otherwise.
 */
package com.elretor.corp;

import com.elretor.module.transaction.TransActionTimelineActivity;
import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class TimelineRequest extends BizHttpTask {
    /**
     * The loader whose listener receives the results. It is fixed for the life of this request.
     */
    final TransactionTimelineLoader owner;

    TimelineRequest(TransactionTimelineLoader owner) {
        super();
        this.owner = owner;
    }

    private int uid;
    private int cid;

    @Override
    public void initParams(Object... params) {
        // Expects at least two Integer params, uid and then cid. Anything else throws
        // ClassCastException or ArrayIndexOutOfBoundsException here.
        uid = (Integer)params[0];
        cid = (Integer)params[1];
    }

    @Override
    public int sendRequest(final String token) {
        JSONObject json = new JSONObject();
        try {
            // Ids are sent as strings, so uid 12 becomes "12". Each request gets a fresh counter
            // value as its reqId.
            json.put("uid", ""+uid);
            json.put("cid", ""+cid);
            json.put("reqId", "" + IdGenerator.nextCounter());
            json.put("token", token);
        }catch (Exception e ){
            e.printStackTrace();
        }
        // The JSON text is appended as the reqData query value of the work-center URL.
        String url = ServerConfig.getWorkCenterExecUrl()+ "&reqData=" + json.toString();
        return TaskScheduler.startMapTask(url, false, (Map) null, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer ret, Integer errCode, byte[] data) {
        // A non-zero HTTP ret skips parsing. The listener then gets the current retCode with a
        // null list.
        if (ret == 0) {
            ArrayList<TransActionTimelineActivity.TimelineEvent> evenEntityList = new ArrayList<TransActionTimelineActivity.TimelineEvent>();

            try {
                String resp = new String(data, "UTF-8");
                JSONObject json = new JSONObject(resp);

                // getCommonRspPara sets retCode from the reply. The event list is parsed only when
                // retCode is 0; otherwise control goes to the null-list invoke at the end.
                getCommonRspPara(json);
                if (retCode == 0) {
                    JSONObject rsp = json.getJSONObject("jsontext");
                    JSONArray execList = rsp.getJSONArray("execList");
                    AppLog.logError("TransactionManager","the timeLine:"+execList.toString());
                    for(int i=0; i<execList.length(); i++) {
                        TransActionTimelineActivity.TimelineEvent event  = new TransActionTimelineActivity.TimelineEvent();
                        JSONObject jsonEvent = execList.getJSONObject(i);
                        event.setTitle(jsonEvent.getString("title"));
                        event.setContent(jsonEvent.getString("content"));
                        // create_tm is stored as received. The log below treats it as seconds and
                        // multiplies by 1000 for Date, so 1000 becomes 1000000 ms.
                        event.setTime(jsonEvent.getLong("create_tm"));

                        long nowTime = jsonEvent.getLong("create_tm");
                        AppLog.logError("TransactionManager","createTime："+ new SimpleDateFormat("yyyy年MM月dd号 HH:mm").format(new Date(nowTime*1000L)));
                        evenEntityList.add(event);
                    }

                    AppLog.logError("TransactionManager","evenEntityList : " + evenEntityList);
                    try {
                        // On success the list is delivered and the method returns. If invoke
                        // throws, control falls through to the final invoke, which reports the
                        // same retCode with a null list.
                        owner.listener.invoke(super.GetTaskId(), retCode, evenEntityList);
                        return;
                    } catch (Exception e) {e.printStackTrace();}
                }
            } catch (Exception e) {
               e.printStackTrace();
               // Any decoding or JSON error forces retCode to -1 before the null-list callback
               // below.
               retCode = -1;
                AppLog.logError("TransactionManager","getTransactionEventlist,Exception"+e);
        	}
        }
        
        try {
            owner.listener.invoke(super.GetTaskId(), retCode, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
