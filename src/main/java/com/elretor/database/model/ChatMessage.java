package com.elretor.database.model;

import com.elretor.base.CIdGenerator;

import org.json.JSONObject;

/**
 * One row of the app message table (CacheTableType.APP_MESSAGE_TABLE), as MessageDao writes and
 * reads it. The field names follow MessageDao's binding: type holds the app (group) id, length the
 * message kind, state IsRead, flag IsFailed, pending IsPlayed, displayName the msgGuid, extra the
 * Flag column, avatar the Notice column, url the plain text and status the direction.
 */
public class ChatMessage {
    private long clientMsgId;
    private int type;
    private int fromUid;
    private int fromCid;
    private String text;
    private long time;
    private int length;
    private int state;
    private int flag;
    private long srvMsgId;
    private int pending;
    private String displayName;
    private int extra;
    private String avatar;
    private String url;
    private int status;

    public ChatMessage() {
        clientMsgId = CIdGenerator.GetNextClientMsgId();
    }

    /**
     * A received app group message (server message type 1024). The app id is read from the body
     * ("appid", "appId", "gid" or "groupId"); the message arrives unread, direction 2 (received).
     */
    public static ChatMessage create(int fromUid, int fromCid, String body, long time, long srvMsgId) {
        ChatMessage m = new ChatMessage();
        m.fromUid = fromUid;
        m.fromCid = fromCid;
        m.text = body;
        m.time = time;
        m.srvMsgId = srvMsgId;
        m.state = 0;
        m.status = 2;
        m.pending = 1;
        try {
            JSONObject json = new JSONObject(body == null ? "{}" : body);
            m.type = json.optInt("appid", json.optInt("appId", json.optInt("gid", json.optInt("groupId", 0))));
            m.length = json.optInt("type", json.optInt("msgType", 0));
            m.displayName = json.optString("guid", json.optString("msgGuid", null));
            m.url = json.optString("text", json.optString("plainTxt", null));
        } catch (Exception ignored) {
            // not JSON: kept as plain text with no app id
        }
        if (m.displayName == null || m.displayName.length() == 0) {
            m.displayName = CIdGenerator.generateAGuid();
        }
        return m;
    }

    public long getClientMsgId() { return clientMsgId; }
    public void setClientMsgId(long clientMsgId) { this.clientMsgId = clientMsgId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getFromUid() { return fromUid; }
    public void setFromUid(int fromUid) { this.fromUid = fromUid; }
    public int getFromCid() { return fromCid; }
    public void setFromCid(int fromCid) { this.fromCid = fromCid; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public long getSrvMsgId() { return srvMsgId; }
    public void setSrvMsgId(long srvMsgId) { this.srvMsgId = srvMsgId; }
    public int getPending() { return pending; }
    public void setPending(int pending) { this.pending = pending; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public int getExtra() { return extra; }
    public void setExtra(int extra) { this.extra = extra; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    /* The same fields under the names AppMsgManager uses. */
    public long getMsgId() { return clientMsgId; }
    public int getGroupId() { return type; }
    public int getSessionId() { return type; }
    public int getCid() { return fromCid; }
    public int getSenderId() { return fromUid; }
    public String getContent() { return text; }
    public long getServerMsgId() { return srvMsgId; }
    public void setReadState(int state) { this.state = state; }
}
