/*
 * Fetches one work ring's details from the server and turns the reply into a WorkRingRecentItem.
 * The ring id from initParams is posted in sendRequest. onGetHttpResult parses the datas object
 * and maps server codes to local ones. It merges in fields already held locally for the same ring
 * id, saves the result through ChatDataManager and reports to manager.ringItemCallback. Every path
 * through onGetHttpResult that does not throw ends in exactly one ringItemCallback call: the saved
 * item with code 0, or null with the transport code or -1.
 */
package com.elretor.module.workmeeting;

import com.elretor.database.ChatDataManager;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : fetch work meeting detail
 */
class FetchRingDetailRequest extends BizHttpTask {

    private String ringId;

    final WorkMeetingManager manager;

    FetchRingDetailRequest(WorkMeetingManager manager) {
        this.manager = manager;
    }

    /**
     * 初始化Request的参数
     */
    @Override
    public void initParams(Object... params) {
        // Only the first argument, the ring id, is used; it is read with toString.
        ringId = params[0].toString();
    }

    /**
     * 发送Request出去
     */
    @Override
    public int sendRequest(String token) {
        int uqid = 0;
        try {
            JSONObject json = new JSONObject();
            json.put("rid", ringId);
            json.put("uid", NetworkConstants.uid);
            json.put("cid", NetworkConstants.cid);
            json.put("reqId", UUID.randomUUID().toString());
            json.put("token",token);

            Map<String, String> map = new HashMap<>();
            map.put("reqData", json.toString());
            // uqid stays 0 when building the request throws, and 0 is then what the caller gets
            // back.
            uqid = TaskScheduler.startMapTask(ServerConfig.getRingDetailUrl(), true, map, getBizType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uqid;
    }

    /**
     * 获取Request的结果
     */
    @Override
    public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
        if (ret == 0) {
            if (data != null) {
                String response = new String(data);
                AppLog.logError("WorkMeetingManager", response);
                try {
                    JSONObject item = new JSONObject(response);
                    // Without a datas key ringItemCallback reports -1.
                    if (item.has("datas")) {
                        item = item.getJSONObject("datas");
                        if (item != null) {
                            WorkRingRecentItem ringItem = new WorkRingRecentItem();
                            ringItem.setRid(item.getString("_id"));
                            ringItem.setSenderCid(item.getInt("senderCid"));
                            ringItem.setSenderUid(item.getInt("senderUid"));
                            long timestamp = item.getLong("ringTime");
                            // A ringTime of 0 is replaced with the local clock so the item still
                            // sorts by a real time.
                            ringItem.setTimestamp(timestamp == 0 ? AppUtils.getLocalTimeMillis() : timestamp);
                            ringItem.setType(item.getInt("ringType"));
                            ringItem.setWorkringTitle(item.getString("ringTopic"));
                            ringItem.setChatType(item.getInt("sessionType"));
                            // Server session types 0, 1 and 2 become local chat types 1, 2 and 3;
                            // for example sessionType 1 is stored as 2. Any other value is kept as
                            // sent.
                            switch (ringItem.getChatType()){
                                case 0:
                                    ringItem.setChatType(1);
                                    break;
                                case 1:
                                    ringItem.setChatType(2);
                                    break;
                                case 2:
                                    ringItem.setChatType(3);
                                    break;
                            }
                            ringItem.setChatId(item.getInt("sessionId"));
                            ringItem.setOpenType(item.getInt("ringOpenType"));
                            ringItem.setWmStatus(item.getInt("sessionStatus"));
                            // tmCreate is in seconds and is stored in milliseconds, so 1500
                            // becomes 1500000.
                            ringItem.setCreateTime(item.getLong("tmCreate") * 1000);
                            // Direction is 0 when the current user sent the ring and 1 otherwise.
                            ringItem.setDirection(ringItem.getSenderUid() == NetworkConstants.uid ? 0:1);
                            // The user starts as owner (1) and is demoted to 0 only if their uid
                            // appears among the receivers.
                            int isOwner = 1;
                            if (item.has("receiveUsers")) {
                                JSONArray receiveUsers = item.getJSONArray("receiveUsers");
                                if (null != receiveUsers && receiveUsers.length() > 0) {
                                    List<Integer> receiverUid = new ArrayList<>();
                                    ringItem.setReceiversUid(receiverUid);
                                    for (int i = 0; i < receiveUsers.length(); i++) {
                                        int toUid = receiveUsers.getJSONObject(i).getInt("toUid");
                                        int flags = receiveUsers.getJSONObject(i).getInt("status");
                                        receiverUid.add(toUid);
                                        if(toUid == NetworkConstants.uid){
                                            isOwner = 0;//我是会议参与者
                                        }
                                        // With exactly two receivers, flags comes from the
                                        // receiver other than the current user. If neither
                                        // receiver is the current user, both qualify, and the
                                        // second one's status is kept.
                                        if(receiveUsers.length()==2 && toUid != NetworkConstants.uid){//单聊工作会议
                                            ringItem.setFlags(flags);
                                        }
                                    }
                                }
                            }
                            ringItem.setOwner(isOwner);

                            // Fields kept locally win over the fetched ones. The stored owner
                            // overwrites the isOwner computed above, and a stored non-zero
                            // timestamp or wmStatus replaces the server value.
                            WorkRingRecentItem oldItem = ChatDataManager.getInstance().getRingItem(ringItem.getRid());
                            if (null != oldItem) {
                                ringItem.setMsgId(oldItem.getMsgId());
                                ringItem.setLastMsgSpecialType(oldItem.getLastMsgSpecialType());
                                ringItem.setLastMsgStatus(oldItem.getLastMsgStatus());
                                ringItem.setLastSpokersUid(oldItem.getLastSpokersUid());
                                ringItem.setSummary(oldItem.getSummary());
                                ringItem.setOwner(oldItem.getOwner());
                                ringItem.setIsMissing(oldItem.getIsMissing());
                                if (0L != oldItem.getTimestamp())
                                    ringItem.setTimestamp(oldItem.getTimestamp());
                                if (oldItem.getWmStatus() != 0)
                                    ringItem.setWmStatus(oldItem.getWmStatus());//如果本地状态不为0，则使用本地状态
                            }

                            // The merged item is saved before the callback fires, so a listener
                            // reading storage sees the new row.
                            ChatDataManager.getInstance().saveRingItem(ringItem);

                            // ret is 0 on this path, so a successful fetch is reported with code 0
                            // and the item.
                            manager.ringItemCallback.invoke(ringItem, ret);
                        }
                    } else {
                        manager.ringItemCallback.invoke(null, -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON or lacks a required key lands here and is
                    // reported as null with -1.
                    manager.ringItemCallback.invoke(null, -1);
                }
            } else {
                manager.ringItemCallback.invoke(null, -1);
            }
        } else {
            // A failed transport passes its own non-zero ret through unchanged, so callers can
            // tell it apart from the -1 parse failures.
            manager.ringItemCallback.invoke(null, ret);
        }
    }
}
