/*
 * Parses a group event JSON message and builds its display text. For a "scan" event where the
 * sender is the current user, the text lists the other members. Otherwise it names the sender and
 * either the current user or the first receiver as the person who shared the QR code. Any other
 * event is formatted from the raw JSON by GroupEventFormatter.
 */
package com.elretor.common.scan;

import com.elretor.dto.UserBaseInfo;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.GroupEventFormatter;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanJoinNotice {
    private String rawJson;

    private String text;

    private int uid;

    private int cid;

    private String event;

    /**
     * Holds UserBaseInfo objects; containsSelf depends on that class's equals and hashCode.
     */
    private Set receivers = new HashSet();

    public ScanJoinNotice(String json) {
        this.rawJson = json;
        parseAction();
    }

    private void parseAction() {
        try {
            JSONObject json = new JSONObject(rawJson);
            // A missing required key (action, sender, event, uid, cid, members, membercount or
            // receivers) throws here and sets the fallback text. An event already read stays set,
            // so a "scan" message with no "members" displays the fallback.
            this.text = buildMessage(json);
        } catch (JSONException e) {
            e.printStackTrace();
            text = "您使用的版本不支持此条信息";
        }

    }

    private String buildMessage(JSONObject jsonObject) throws JSONException {
        // parse json
        StringBuilder sb = new StringBuilder();
        JSONObject action = jsonObject.getJSONObject("action");
        JSONObject sender = action.getJSONObject("sender");
        this.event = action.getString("event");
        // Non-scan events return empty text and leave uid and cid at 0; getDisplayText uses the
        // formatter for them instead.
        if (!isScanEvent()) {
            return "";
        }
        uid = sender.getInt("uid");
        cid = sender.getInt("cid");

        if (uid == NetworkConstants.selfUid) {
            sb.append("我通过扫描二维码加入群聊，群聊参与人还有");
            sb.append(joinNames(action.getJSONArray("members")));

            // Example: with membercount 8, "等8人" is appended after the names; 5 or fewer adds no
            // suffix.
            if (action.getInt("membercount") > 5) {
                sb.append("等");
                sb.append(action.getInt("membercount"));
                sb.append("人");
            }
        } else {
            // receivers
            addReceivers(action.getJSONArray("receivers"));
            if (containsSelf()) {
                sb.append(sender.optString("name"));
                sb.append("通过你分享的二维码加入了群聊");
            } else {
                // The receivers are held in a HashSet, whose iteration order is not defined. With
                // several receivers, which one is named is not fixed, and with none the text stays
                // empty.
                UserBaseInfo receiver = getFirstReceiver();
                if (receiver != null) {
                    sb.append(sender.optString("name"));
                    sb.append("通过");
                    sb.append(receiver.getName());
                    sb.append("分享的二维码加入了群聊");
                }
            }

        }

        return sb.toString();
    }

    public UserBaseInfo getFirstReceiver() {
        // The two iterator() calls each start from the beginning, so next() returns the element
        // whose presence hasNext() just checked.
        return (UserBaseInfo) (receivers.iterator().hasNext() ? receivers.iterator().next() :
                null);
    }

    private void addReceivers(JSONArray array) throws JSONException {
        JSONObject current = null;
        UserBaseInfo receiver = null;
        for (int i = 0; i < array.length(); i++) {
            current = array.getJSONObject(i);
            receiver = new UserBaseInfo();
            receiver.setUid(current.getInt("uid"));
            receiver.setCid(current.getInt("cid"));
            receiver.setName(current.optString("name"));
            receivers.add(receiver);
        }
    }

    private String joinNames(JSONArray array) throws JSONException {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            names.append(array.getString(i));
            names.append("、");
        }

        // Example: ["A","B"] builds "A、B、", and dropping the last char gives "A、B"; an empty array
        // stays "".
        if (names.length() > 1) {
            names.deleteCharAt(names.length() - 1);
        }
        return names.toString();
    }

    public String getDisplayText() {
        if("scan".equals(this.event)){
            return text;
        }else{
            return GroupEventFormatter.formatEvent(rawJson);
        }
    }

    public boolean containsSelf() {
        // The arguments are passed in cid, uid order to match this constructor.
        return receivers.contains(new UserBaseInfo(NetworkConstants
                .selfCid, NetworkConstants.selfUid));
    }

    public boolean isScanEvent() {
        return "scan".equals(event);
    }

    public int getUid() {
        return uid;
    }

    public int getCid() {
        return cid;
    }
}
