/*
 * Holds one chat message as the chat screens, the list and storage pass it around. That covers its
 * local and server ids and times, sender and target ids, raw JSON, and one body object per message
 * kind. Many accessors are aliases: several getter names read one field and several setters write
 * it, so a change made through one name shows through all the others. The body holders are
 * non-static inner classes, created through an existing ChatMessage, while MsgExtra is static.
 * Equality and hashing depend on msgId alone.
 */
package com.elretor.module.chat;

import com.elretor.dto.KeyValueList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage {


    /**
     * Defaults to -1. equals and hashCode look at this field alone, so two distinct messages that
     * both still hold -1 compare equal and both hash to 0. A hash-based set keeps only one of
     * them.
     */
    private long msgId = -1;
    /**
     * One id string sits behind getGuid, getMsgUuid and getFid; setGuid and setMsgUuid both
     * overwrite it.
     */
    private String guid;
    /**
     * getTargetId returns uid when this is 1 and gid for every other value, 0 included.
     */
    private int chatType;
    /**
     * Read by getMsgType, getMessageType, getType and getOrderType, and written by setMsgType and
     * setMessageType. The kind therefore reads the same under every name.
     */
    private int msgType;
    private int direction;
    private boolean read;
    private String time;
    private String date;
    /**
     * getContent and getSummary return this same string and setContent overwrites it, so one
     * stored JSON text sits behind all of them.
     */
    private String msgJson;               //Json格式消息
    /**
     * Replaced whole through setMsgIndexList. Its getCurrentText needs an index that is valid for
     * the list it was built with.
     */
    private MsgIndexList msgIndexList;
    private boolean selected;
    /**
     * Kept apart from msgJson: setting either one leaves the other as it was. Code that changes
     * the text has to replace this object as well if both are used.
     */
    private JSONObject msgJsonObject;

    /**
     * Starts true; only setCompatible changes it.
     */
    private boolean compatible = true;
    /**
     * uid, cid and gid all start at -1, which the getters return for a message that never had them
     * set. uid is also reached as fromUid and senderUid, cid as fromCid and senderCid, and gid as
     * groupId.
     */
    private int uid = -1;
    private int cid = -1;
    private int gid = -1;
    private String fromName;
    /**
     * An int, returned by both getSrvTime and getSendTime.
     */
    private int srvTime;
    /**
     * setSrvMsgId, setSequence and setSendSeq all write here, so whichever runs last decides the
     * value. LoadMessagesTask copies it from the last loaded message into lastSrvMsgId.
     */
    private long srvMsgId;
    /**
     * One status value sits behind getStatus, getState, getMessageState and getStatusFlag;
     * setStatus and setState both overwrite it.
     */
    private int status;
    /**
     * The body fields start null and are set independently, so nothing here stops more than one of
     * them being filled. Each getter returns null for a body that was never set.
     */
    private TxtMsg txtMsg;
    private AudioMsg audioMsg;
    private FileMsg fileMsg;
    private ImgMsg imgMsg;
    private LocationMsg locationMsg;
    private VideoMsg videoMsg;
    /**
     * Typed as MsgTextInfo, so it can also hold a TaskMsg. setNoticeBody and setTaskMsg write this
     * same field, and getTaskMsg reads it.
     */
    private MsgTextInfo taskMsg;
    /**
     * setMsgFlag and setExtraFlag both write it, and getMsgFlag and getTransferState both read it.
     */
    private int msgFlag;

    // 1: shown, 0: hidden
    private int displayState = 1;

    private String tag;

    /** Sub-type of a session message */
    private int subType;
    /** Importance of a session message */
    private int importance;
    /** Forwarding (work ring) session the message was sent in */
    private String sessionId;
    /** The recent list is told about the message when it is sent */
    private boolean notifyRecent = true;
    /** Kept on this device only (never sent to the server) */
    private boolean local;

    /*
     * The same fields under the names the controllers and the list use.
     */

    public int getState() {
        return status;
    }

    public void setState(int state) {
        this.status = state;
    }

    public int getMessageState() {
        return status;
    }

    public int getStatusFlag() {
        return status;
    }

    public int getMessageType() {
        return msgType;
    }

    /** The message's kind, as the note export groups messages */
    public int getOrderType() {
        return msgType;
    }

    public void setMessageType(int type) {
        this.msgType = type;
    }

    public int getType() {
        return msgType;
    }

    public int getFromUid() {
        return uid;
    }

    public void setFromUid(int uid) {
        this.uid = uid;
    }

    public int getSenderUid() {
        return uid;
    }

    public int getFromCid() {
        return cid;
    }

    public void setFromCid(int cid) {
        this.cid = cid;
    }

    public int getSenderCid() {
        return cid;
    }

    public int getGroupId() {
        return gid;
    }

    public void setGroupId(int groupId) {
        this.gid = groupId;
    }

    /** The other side of the chat: the user in a one-to-one chat, else the group or session */
    public int getTargetId() {
        // For example, chatType 1 with uid 42 and gid -1 gives 42, and chatType 2 with gid 7 gives
        // 7. A chatType 1 message whose uid was never set gives -1.
        return chatType == 1 ? uid : gid;
    }

    /** The message's JSON as stored */
    public String getContent() {
        return msgJson;
    }

    public void setContent(String content) {
        this.msgJson = content;
    }

    /** The message as stored and put in the recent list: its JSON (the session screens' name for getMsgJson) */
    public String getSummary() {
        return msgJson;
    }

    public String getMsgUuid() {
        return guid;
    }

    /** The message's id in a request (its guid) */
    public String getFid() {
        return guid;
    }

    public void setMsgUuid(String uuid) {
        this.guid = uuid;
    }

    public void setSequence(long sequence) {
        this.srvMsgId = sequence;
    }

    public void setSendSeq(long sequence) {
        this.srvMsgId = sequence;
    }

    public int getSendTime() {
        return srvTime;
    }

    public void setExtraFlag(int flag) {
        this.msgFlag = flag;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionId(int sessionId) {
        // The int overload stores decimal text, so 12 becomes "12". Both overloads therefore leave
        // a String for getSessionId.
        this.sessionId = String.valueOf(sessionId);
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /** The message's text as the recent list shows it */
    public String getText() {
        // Backed by plainTxt, the same field as getPlainTxt; it stays null until setPlainTxt runs.
        return plainTxt;
    }

    public boolean isNotifyRecent() {
        // Returns true until setNotifyRecent(false) is called, since the field starts true.
        return notifyRecent;
    }

    public void setNotifyRecent(boolean notifyRecent) {
        this.notifyRecent = notifyRecent;
    }

    public TxtMsg getTextBody() {
        // getTextBody and getTxtMsg return the same object, and setTextBody and setTxtMsg both
        // replace it. The image, audio and file bodies have the same pairs of names.
        return txtMsg;
    }

    public void setTextBody(TxtMsg body) {
        this.txtMsg = body;
    }

    public AudioMsg getAudioBody() {
        return audioMsg;
    }

    public void setAudioBody(AudioMsg body) {
        this.audioMsg = body;
    }

    public ImgMsg getImageBody() {
        return imgMsg;
    }

    public void setImageBody(ImgMsg body) {
        this.imgMsg = body;
    }

    public FileMsg getFileBody() {
        return fileMsg;
    }

    public void setFileBody(FileMsg body) {
        this.fileMsg = body;
    }

    public void setLocationBody(LocationMsg body) {
        this.locationMsg = body;
    }

    public void setNoticeBody(MsgTextInfo body) {
        this.taskMsg = body;
    }

    /**
     * Writes the same field as setWorkMeetingMsg, which getWorkMeetingMsg reads back.
     */
    public void setMeetingBody(WorkMeetingMsg body) {
        this.workMeetingMsg = body;
    }

    /**
     * Writes the same field as setWorkMeetingTipMsg.
     */
    public void setMeetingTipBody(WorkMeetingTipMsg body) {
        this.workMeetingTipMsg = body;
    }

    public void setDisplayState(boolean state) {
        // true stores 1 and false stores 0; these are the only two values this setter produces.
        if (state) {
            displayState = 1;
        } else {
            displayState = 0;
        }
    }

    public boolean isDisplayState() {
        // Only the exact value 1 counts as shown, while getDisplayState returns the raw int.
        if (displayState == 1) {
            return true;
        }
        return false;
    }

    public int getDisplayState() {
        return displayState;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    private boolean pinned;

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Written by setMeetingBody and setWorkMeetingMsg, and null until one of them runs.
     */
    private WorkMeetingMsg workMeetingMsg; //会议消息

    /**
     * Written by setMeetingTipBody and setWorkMeetingTipMsg.
     */
    private WorkMeetingTipMsg workMeetingTipMsg; //会提醒消息

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgKind) {
        this.msgType = msgKind;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMsgJson() {
        return msgJson;
    }

    public void setMsgJson(String msgJson) {
        this.msgJson = msgJson;
    }

    public MsgIndexList getMsgIndexList() {
        return msgIndexList;
    }

    public void setMsgIndexList(MsgIndexList msgIndexList) {
        this.msgIndexList = msgIndexList;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public JSONObject getMsgJsonObject() {
        return msgJsonObject;
    }

    public void setMsgJsonObject(JSONObject msgJsonObject) {
        this.msgJsonObject = msgJsonObject;
    }

    public boolean isCompatible() {
        return compatible;
    }

    public void setCompatible(boolean compatible) {
        this.compatible = compatible;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getSrvTime() {
        return srvTime;
    }

    public void setSrvTime(int srvTime) {
        this.srvTime = srvTime;
    }

    public long getSrvMsgId() {
        return srvMsgId;
    }

    public void setSrvMsgId(long srvMsgId) {
        this.srvMsgId = srvMsgId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TxtMsg getTxtMsg() {
        return txtMsg;
    }

    public void setTxtMsg(TxtMsg txtMsg) {
        this.txtMsg = txtMsg;
    }

    public AudioMsg getAudioMsg() {
        return audioMsg;
    }

    public void setAudioMsg(AudioMsg audioMsg) {
        this.audioMsg = audioMsg;
    }

    public FileMsg getFileMsg() {
        return fileMsg;
    }

    public void setFileMsg(FileMsg fileMsg) {
        this.fileMsg = fileMsg;
    }

    public ImgMsg getImgMsg() {
        return imgMsg;
    }

    public void setImgMsg(ImgMsg imgMsg) {
        this.imgMsg = imgMsg;
    }

    public LocationMsg getLocationMsg() {
        return locationMsg;
    }

    public void setLocationMsg(LocationMsg locationMsg) {
        this.locationMsg = locationMsg;
    }

    public void setVideoMsg(VideoMsg videoMsg) {
        this.videoMsg = videoMsg;
    }

    public MsgTextInfo getTaskMsg() {
        return taskMsg;
    }

    public void setTaskMsg(MsgTextInfo taskMsg) {
        this.taskMsg = taskMsg;
    }

    public int getMsgFlag() {
        return msgFlag;
    }

    /** The stored flag of a file or picture message: non-zero while its transfer is not done */
    public int getTransferState() {
        return msgFlag;
    }

    public void setMsgFlag(int msgFlag) {
        this.msgFlag = msgFlag;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getPlainTxt() {
        return plainTxt;
    }

    public void setPlainTxt(String plainTxt) {
        this.plainTxt = plainTxt;
    }

    private String notice;
    private String plainTxt;

    public WorkMeetingMsg getWorkMeetingMsg() {
        return workMeetingMsg;
    }

    public void setWorkMeetingMsg(WorkMeetingMsg workMeetingMsg) {
        this.workMeetingMsg = workMeetingMsg;
    }

    public WorkMeetingTipMsg getWorkMeetingTipMsg() {
        return workMeetingTipMsg;
    }

    public void setWorkMeetingTipMsg(WorkMeetingTipMsg workMeetingTipMsg) {
        this.workMeetingTipMsg = workMeetingTipMsg;
    }

    /**
     * Set and read whole; MsgItemList.getText joins its items.
     */
    private MsgItemList itemList;

    public void setItemList(MsgItemList itemList) {
        this.itemList = itemList;
    }

    public MsgItemList getItemList() {
        return itemList;
    }

    private MsgExtra msgExtra;

    public MsgExtra getMsgExtra() {
        return msgExtra;
    }

    public void setMsgExtra(MsgExtra msgExtra) {
        this.msgExtra = msgExtra;
    }

    /** A forwarded chat history (type 25) is parsed into the same extra block */
    public MsgExtra getTalkHistory() {
        // Returns the very object getMsgExtra returns, so a change made through one is seen
        // through the other. Both are null until setMsgExtra runs.
        return msgExtra;
    }

    /**
     * A static nested class, unlike the other holders here, so it can be made with new
     * ChatMessage.MsgExtra() and needs no enclosing message.
     */
    public static class MsgExtra {
        private long timestamp;
        private String title;
        private String subtitle;
        private String summary;
        private String linkUrl;
        private String sourceUrl;
        private String nickName;
        private String avatarUrl;
        private KeyValueList userInfo;

        private String receiverName;
        private String receiverId;
        private String senderId;
        private String senderName;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public KeyValueList getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(KeyValueList userInfo) {
            this.userInfo = userInfo;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getReceiverId() {
            return receiverId;
        }

        public void setReceiverId(String receiverId) {
            this.receiverId = receiverId;
        }

        public String getSenderId() {
            return senderId;
        }

        public void setSenderId(String senderId) {
            this.senderId = senderId;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        private String extraInfo;

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        private int extraType;

        public void setExtraType(int extraType) {
            this.extraType = extraType;
        }

        private String extraUrl;

        public void setExtraUrl(String extraUrl) {
            this.extraUrl = extraUrl;
        }

        /** The message text with its "extra" block, as JsonFieldReader.getMsgExtra reads it */
        public String toJson() throws JSONException {
            // Builds the inner object from five fields only: timestamp as "time", then title and
            // subtitle, summary, and linkUrl as "link". Each null string is written as "", so all
            // five keys are always present. For example, timestamp 0 and title "Hi" with nothing
            // else set give time 0, title "Hi" and an empty subtitle, summary and link. sourceUrl,
            // the name, avatar, id and user fields and richTextColor are not written.
            JSONObject e = new JSONObject();
            e.put("time", timestamp);
            e.put("title", title == null ? "" : title);
            e.put("subtitle", subtitle == null ? "" : subtitle);
            e.put("summary", summary == null ? "" : summary);
            e.put("link", linkUrl == null ? "" : linkUrl);
            JSONObject json = new JSONObject();
            // The five values sit under one "extra" key rather than at the top level, so a reader
            // has to look inside that key.
            json.put("extra", e);
            return json.toString();
        }

        public String getExtraJson() throws JSONException {
            // Delegates to toJson, building a new string from the current field values on each
            // call.
            return toJson();
        }

        /** The card's text line (its subtitle) */
        public String getContent() {
            // Returns subtitle, the value toJson writes as "subtitle"; a null here is not replaced
            // by "".
            return subtitle;
        }

        /** The link the card opens */
        public String getUrl() {
            // Returns sourceUrl, which toJson does not include.
            return sourceUrl;
        }

        /** The card's picture */
        public String getIconUrl() {
            // Returns linkUrl, the same field that getImageKey returns and toJson writes under
            // "link". Changing it moves the picture, the cache key and the JSON link together.
            return linkUrl;
        }

        /** Cache key of the card's picture: the local path the loader puts in linkUrl */
        public String getImageKey() {
            return linkUrl;
        }

        /**
         * Null until setRichTextColor runs; only its getter and setter touch it.
         */
        private String richTextColor;

        /** Colour of the rich text line, hex without '#'; empty means the default colour */
        public String getRichTextColor() {
            return richTextColor;
        }

        public void setRichTextColor(String richTextColor) {
            this.richTextColor = richTextColor;
        }
    }

    /**
     * Inner class over a raw List of items, created through an enclosing ChatMessage.
     */
    public class MsgItemList {
        /** The items' text, one after another */
        public String getText() {
            // Each item is appended through StringBuilder.append(Object), so a null item adds the
            // text "null" and any other object adds its toString. A null or empty list gives "",
            // and items "a", 1 and "b" give "a1b".
            StringBuilder sb = new StringBuilder();
            if (items != null) {
                for (Object item : items) {
                    sb.append(item);
                }
            }
            return sb.toString();
        }

        /**
         * Starts null. setItems stores the given list itself, so later changes to that list show
         * up in getText.
         */
        private List items = null;

        public void setItems(List items) {
            this.items = items;
        }

        public List getItems() {
            return items;
        }
    }

    /**
     * A task message: the task's title and its text.
     */
    public class TaskMsg extends MsgTextInfo {
        /**
         * The three task fields sit in MsgTextInfo's slots: the title in the first, the message in
         * the second and the web task id in the third. On a TaskMsg, setText therefore replaces
         * the title, setLink replaces the message, and getTaskId returns the web task id.
         */
        public String getTaskTitle() {
            return getFirstText();
        }

        public void setTaskTitle(String taskTitle) {
            setFirstText(taskTitle);
        }

        public String getTaskMsg() {
            return getSecondText();
        }

        public void setTaskMsg(String taskMsg) {
            setSecondText(taskMsg);
        }

        public void setWebTaskId(String taskId) {
            setThirdText(taskId);
        }
    }

    /**
     * 业务消息
     */
    public class MsgTextInfo {
        /** A business (task) notice: its text, its link and its action (the task it opens) */
        public void setText(String text) {
            // setText, setLink and setAction write the same three slots as setFirstText,
            // setSecondText and setThirdText, so the two naming schemes overwrite each other.
            this.firstText = text;
        }

        public void setLink(String link) {
            this.secondText = link;
        }

        public void setAction(Object action) {
            // A null action stays null, and anything else is stored via String.valueOf. For
            // example, the Integer 15 becomes "15", which getTaskId and getThirdText later return.
            this.thirdText = action == null ? null : String.valueOf(action);
        }

        /** Id of the task the message is about */
        public String getTaskId() {
            return thirdText;
        }

        private String firstText;
        private String secondText;
        private String thirdText;

        public String getFirstText() {
            return firstText;
        }

        public void setFirstText(String firstText) {
            this.firstText = firstText;
        }

        public String getSecondText() {
            return secondText;
        }

        public void setSecondText(String secondText) {
            this.secondText = secondText;
        }

        public String getThirdText() {
            return thirdText;
        }

        public void setThirdText(String thirdText) {
            this.thirdText = thirdText;
        }
    }

    /**
     * 文本消息
     */
    public class TxtMsg {
        /**
         * Inner class, built with message.new TxtMsg() from an existing ChatMessage. setText and
         * setContent both replace msg, the same field that setMsg writes.
         */
        public void setText(String text) {
            this.msg = text;
        }

        public void setContent(String text) {
            this.msg = text;
        }

        /** The text is a link (shown as a link card) */
        private boolean url;

        /**
         * isUrl and isLink both read this one flag, which only setUrl sets.
         */
        public boolean isUrl() {
            return url;
        }

        public boolean isLink() {
            return url;
        }

        public void setUrl(boolean url) {
            this.url = url;
        }

        /** The text as shown */
        public String getText() {
            // Converts the stored CharSequence with toString, so any styling spans it carried are
            // dropped; a null msg gives null.
            return msg == null ? null : msg.toString();
        }

        public String getContent() {
            return getText();
        }

        /** The text as the user typed it (before emotion tags were rendered) */
        public String getInputText() {
            // Reads inPutMsg, the same field getInPutMsg returns. It is separate from msg, so
            // setting the shown text does not change it.
            return inPutMsg;
        }

        private String inPutMsg;
        private boolean sendImmediately;
        /**
         * Stored as a CharSequence; getText and getContent turn it into a String each time they
         * are called.
         */
        private CharSequence msg;

        /** The text (a converted voice message) has arrived */
        public boolean isDownloaded() {
            // True only when msg is non-null and has at least one character, so an empty string
            // counts as not yet arrived.
            return msg != null && msg.length() > 0;
        }

        /**
         * Leaves msg null, so getText returns null and isDownloaded returns false until text is
         * set.
         */
        public TxtMsg() {

        }

        /**
         * Stores the given sequence itself as msg; inPutMsg stays null.
         */
        public TxtMsg(CharSequence txtMsg) {
            this.msg = txtMsg;
        }

        public CharSequence getMsg() {
            return msg;
        }

        public void setMsg(CharSequence msg) {
            this.msg = msg;
        }

        public String getInPutMsg() {
            return inPutMsg;
        }

        public void setInPutMsg(String inPutMsg) {
            this.inPutMsg = inPutMsg;
        }

        public boolean isSendImmediately() {
            return sendImmediately;
        }

        public void setSendImmediately(boolean sendImmediately) {
            this.sendImmediately = sendImmediately;
        }

        @Override
        public String toString() {
            return "TxtMsg [msg=" + msg + ", inPutMsg=" + inPutMsg + "]";
        }

    }

    /**
     * 音频
     */
    public class AudioMsg {
        /**
         * Inner class, created with message.new AudioMsg(). getAudioId, getKey and getMd5 all read
         * md5, which setAudioId and setMd5 write.
         */
        public String getAudioId() {
            return md5;
        }

        /** Id of the transfer task that moves the file */
        private int taskId;
        /** Language of the speech, for converting it to text */
        private String language;

        /**
         * getFilePath, getFileUrl and getPath all return path, which only setPath sets.
         */
        public String getFilePath() {
            return path;
        }

        /** The recorded file, uploaded again when the voice message is resent */
        public String getFileUrl() {
            return path;
        }

        /**
         * Returns size, the same int that getSize returns and that setSize or setFileSize write.
         */
        public int getFileSize() {
            return size;
        }

        public void setFileSize(long size) {
            // Narrows the long to int. Lengths up to 2147483647 keep their value and larger ones
            // wrap, so 4294967297 becomes 1.
            this.size = (int) size;
        }

        /** Key of the file on the server */
        public String getKey() {
            return md5;
        }

        public void setAudioId(String md5) {
            this.md5 = md5;
        }

        /**
         * Returns guid, the same field as getGuid; setFileName and setGuid both write it.
         */
        public String getFileName() {
            return guid;
        }

        public void setFileName(String fileName) {
            this.guid = fileName;
        }

        /**
         * Writes ext, which getExt reads back.
         */
        public void setFormat(String format) {
            this.ext = format;
        }

        /**
         * getState, getPlayState and getPlayStatus all read playStatus, and the three matching
         * setters all write it.
         */
        public int getState() {
            return playStatus;
        }

        public void setState(int state) {
            this.playStatus = state;
        }

        public int getPlayState() {
            return playStatus;
        }

        public void setPlayState(int state) {
            this.playStatus = state;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        /**
         * size is an int: setSize stores it directly, while setFileSize narrows a long.
         */
        private int size;
        private String guid;
        private String md5;
        private long duration;
        private String path;
        private boolean played;
        private int playStatus;
        private String ext;
        private int sampleRate;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isPlayed() {
            return played;
        }

        public void setPlayed(boolean played) {
            this.played = played;
        }

        public int getPlayStatus() {
            return playStatus;
        }

        public void setPlayStatus(int playStatus) {
            this.playStatus = playStatus;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        @Override
        public String toString() {
            return "AudioMsg [size=" + size + ", guid=" + guid + ", md5=" + md5 + ", duration=" + duration
                    + ", path=" + path + ", played=" + played + ", playStatus=" + playStatus + ", ext=" + ext + "]";
        }

    }

    /**
     * 文件
     */
    public class FileMsg {
        /**
         * Inner class, created with message.new FileMsg(). md5 is the one server-key field:
         * getKey, getFileKey, getFileCacheKey, getTransferKey and getMd5 read it, and setFileUrl
         * and setMd5 write it.
         */
        public String getKey() {
            return md5;
        }

        /** Key of the transfer task that moves the file */
        private String taskId;

        public String getFileName() {
            return name;
        }

        public String getFilePath() {
            return path;
        }

        /**
         * Same field as setPath, read by getFilePath and getPath.
         */
        public void setLocalPath(String path) {
            this.path = path;
        }

        /**
         * Same field as setName, read by getFileName and getName.
         */
        public void setFileName(String name) {
            this.name = name;
        }

        public void setFileLength(long length) {
            // Narrowed to int as in AudioMsg.setFileSize, so a length above 2147483647 wraps
            // instead of being kept.
            this.size = (int) length;
        }

        public void setFileId(String fileId) {
            // guid holds the file id, read by getFileId and getGuid.
            this.guid = fileId;
        }

        /** Where the file stands on the server (its key) */
        public void setFileUrl(String url) {
            this.md5 = url;
        }

        /**
         * Returns the int kept by setSize or setFileLength.
         */
        public int getFileSize() {
            return size;
        }

        /** Key of the file on the server */
        public String getFileKey() {
            return md5;
        }

        public String getFileCacheKey() {
            return md5;
        }

        public String getTransferKey() {
            return md5;
        }

        public String getFileId() {
            return guid;
        }

        public String getExt() {
            // getExt, getExtension and getFileType all return fileType, which only setExt writes.
            return fileType;
        }

        public String getExtension() {
            return fileType;
        }

        public void setExt(String ext) {
            this.fileType = ext;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            // taskId is a String here, while AudioMsg keeps its task id as an int.
            this.taskId = taskId;
        }

        /**
         * All six fields start null or 0, and toString prints all of them except fileType.
         */
        private String md5;
        private String guid;
        private String path;
        private int size;
        private String name;
        private String fileType;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getFileType() {
            return fileType;
        }

        @Override
        public String toString() {
            return "FileMsg [md5=" + md5 + ", guid=" + guid + ", path=" + path + ", size=" + size + ", name=" + name
                    + "]";
        }

    }

    /**
     * 地址
     */
    public class LocationMsg {
        public void setName(String name) {
            // Inner class, created with message.new LocationMsg(). setName writes locName, the
            // same field as setLocName.
            this.locName = name;
        }

        public void setAddress(String address) {
            this.locAddress = address;
        }

        public void setCoordtype(String coordType) {
            // setCoordtype and setCoordType differ only in case, and both write coordType.
            this.coordType = coordType;
        }

        private String locName;
        private String locAddress;
        /**
         * Longitude and latitude are kept as strings and are not parsed.
         */
        private String longitude;
        private String latitude;
        private String coordType;

        public String getLocName() {
            return locName;
        }

        public void setLocName(String locName) {
            this.locName = locName;
        }

        public String getLocAddress() {
            return locAddress;
        }

        public void setLocAddress(String locAddress) {
            this.locAddress = locAddress;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getCoordType() {
            return coordType;
        }

        public void setCoordType(String coordtype) {
            this.coordType = coordtype;
        }

        @Override
        public String toString() {
            return "LocationMsg [locName=" + locName + ", locAddress=" + locAddress + ", longitude="
                    + longitude + ", latitude=" + latitude + ", coordtype=" + coordType + "]";
        }

    }

    /**
     * 图片消息
     */
    public class ImgMsg {
        /**
         * Inner class, created with message.new ImgMsg(). getKey, getFileKey, getMsgKey,
         * getCacheKey, getImgCacheKey and getMd5 all read md5.
         */
        public String getKey() {
            return md5;
        }

        /** Being loaded into the list now */
        private boolean loading;
        /** Name of the full-size (HD) image on the server */
        private String downloadName;
        /** Local path of the full-size (HD) image */
        private String hdPath;

        public String getImagePath() {
            // localPath is read by getImagePath, getImageUrl, getPath, getFilePath, getImgPath,
            // getCachedPath and getLocalPath. It is written by setPath, setFilePath and
            // setLocalPath.
            return localPath;
        }

        /** Where the image is: its local file once it is downloaded */
        public String getImageUrl() {
            return localPath;
        }

        /** Name of the full-size image on the server, from which its download is asked */
        public String getDownloadUrl() {
            // downloadName is read by getDownloadUrl, getUrl, getFileName and getDownloadName, and
            // written by setFileName and setDownloadName.
            return downloadName;
        }

        public String getUrl() {
            return downloadName;
        }

        /** Play time of a video sent as a picture message, in seconds */
        private int duration;

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getPath() {
            return localPath;
        }

        public void setPath(String path) {
            this.localPath = path;
        }

        public String getFilePath() {
            return localPath;
        }

        public void setFilePath(String path) {
            this.localPath = path;
        }

        public String getImgPath() {
            return localPath;
        }

        public String getCachedPath() {
            return localPath;
        }

        public String getThumbPath() {
            // getThumbPath, getThumbUrl and getThumbnailPath share thumbnailPath, and setThumbPath
            // and setThumbnailPath both write it.
            return thumbnailPath;
        }

        public void setThumbPath(String path) {
            this.thumbnailPath = path;
        }

        /** The thumbnail stands locally; empty until it is downloaded */
        public String getThumbUrl() {
            return thumbnailPath;
        }

        public String getExtension() {
            // ext is read by getExtension, getImageType, getExt and getImgSrc, and written by
            // setExtension and setExt.
            return ext;
        }

        public void setExtension(String ext) {
            this.ext = ext;
        }

        public String getImageType() {
            return ext;
        }

        /** The extension without its dot, as the server names the image source */
        public String getImgSrc() {
            // The only ext accessor that never returns null: a null ext gives "", and anything
            // else is returned unchanged.
            return ext == null ? "" : ext;
        }

        public int getFileSize() {
            return size;
        }

        public void setFileSize(int size) {
            this.size = size;
        }

        public int getMaxSize() {
            // Returns size, the same value as getFileSize and getSize.
            return size;
        }

        public String getImageId() {
            return guid;
        }

        public void setImageId(String id) {
            // Writes the id to both guid and md5. getImageId, getFileId and getFileGuid on one
            // side and the md5 keys on the other therefore match until setMd5 or setGuid changes
            // one of them alone.
            this.guid = id;
            this.md5 = id;
        }

        public String getFileGuid() {
            return guid;
        }

        public String getFileId() {
            return guid;
        }

        /** Key of the image on the server */
        public String getFileKey() {
            return md5;
        }

        public String getMsgKey() {
            return md5;
        }

        public String getCacheKey() {
            return md5;
        }

        public String getImgCacheKey() {
            return md5;
        }

        public boolean isLoading() {
            return loading;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public String getDownloadName() {
            return downloadName;
        }

        public void setDownloadName(String downloadName) {
            this.downloadName = downloadName;
        }

        public String getFileName() {
            return downloadName;
        }

        public void setFileName(String name) {
            this.downloadName = name;
        }

        public String getHdPath() {
            return hdPath;
        }

        public void setHdPath(String hdPath) {
            this.hdPath = hdPath;
        }

        public String getOriginalPath() {
            // Returns hdPath, the same field as getHdPath.
            return hdPath;
        }

        public void setHd(boolean hd) {
            // setHd and setOrigin both write origin, which hasOriginImage and isOrigin read.
            this.origin = hd;
        }

        public boolean hasOriginImage() {
            return origin;
        }

        public void setHdSize(int size) {
            // setHdSize and setOriginSize both write originSize.
            this.originSize = size;
        }

        /**
         * localPath starts null, so every path accessor above returns null until one of the three
         * setters runs.
         */
        private String localPath;
        private String guid;
        private int size;
        private String md5;
        private String ext;
        /**
         * Plain stored ints; nothing in this class derives one size from another.
         */
        private int width;
        private int height;
        private int preWidth;
        private int preHeight;
        private boolean show;
        private boolean origin;
        private String originMd5;
        private int originSize;

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getPreWidth() {
            return preWidth;
        }

        public void setPreWidth(int preWidth) {
            this.preWidth = preWidth;
        }

        public int getPreHeight() {
            return preHeight;
        }

        public void setPreHeight(int preHeight) {
            this.preHeight = preHeight;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public boolean isOrigin() {
            return origin;
        }

        public void setOrigin(boolean origin) {
            this.origin = origin;
        }

        public String getOriginMd5() {
            return originMd5;
        }

        public void setOriginMd5(String originMd5) {
            this.originMd5 = originMd5;
        }

        public int getOriginSize() {
            return originSize;
        }

        public void setOriginSize(int originSize) {
            this.originSize = originSize;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        private String thumbnailPath;

        private String thumbnailMd5;

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        public String getThumbnailMd5() {
            return thumbnailMd5;
        }

        public void setThumbnailMd5(String thumbnailMd5) {
            this.thumbnailMd5 = thumbnailMd5;
        }

        @Override
        public String toString() {
            return "ImgMsg [localPath=" + localPath + ", guid=" + guid + ", size=" + size + ", md5=" + md5 + ", ext="
                    + ext + ", width=" + width + ", height=" + height + ", preWidth=" + preWidth + ", preHeight="
                    + preHeight + ", isShow=" + show + ", isOrigin=" + origin + ", originMd5=" + originMd5
                    + ", originSize=" + originSize + "]";
        }
    }

    /***
     * 视频消息
     */
    public class VideoMsg {

    }

    /**
     * Inner class wrapping a raw List and a current position.
     */
    public class MsgIndexList {
        /**
         * getIndexes and getList both return the list passed to the constructor itself.
         */
        public List getIndexes() {
            return list;
        }

        private List list;

        /**
         * Starts at 0, so getCurrentText reads the first element until setIndex runs.
         */
        private int index;

        public MsgIndexList(List list) {
            // Stores the list as given. A null list is accepted here but makes getCurrentText
            // throw.
            this.list = list;
        }

        public List getList() {
            return list;
        }

        /**
         * No bounds check is made here; a bad index only fails in getCurrentText.
         */
        public void setIndex(int index) {
            this.index = index;
        }

        public String getCurrentText() {
            // Casts the element at index to MsgData and reads its text field. A null list throws
            // NullPointerException and an index outside 0 to size-1 throws
            // IndexOutOfBoundsException, so index 2 on a two-element list fails. An element of
            // another type throws ClassCastException.
            MsgData msgData = (MsgData) list.get(index);
            return msgData.text;
        }

    }

    public class WorkMeetingMsg {
        /**
         * Inner class, created with message.new WorkMeetingMsg(). setTopical writes topic, the
         * same field as setTopic.
         */
        public void setTopical(String topic) {
            this.topic = topic;
        }

        /**
         * setReceiveUids, setReceiversUid, getReceivers and getReceiversUid all use receiversUid.
         * getReceivers here therefore returns uids, unlike WorkMeetingTipMsg.getReceivers.
         */
        public void setReceiveUids(List uids) {
            this.receiversUid = uids;
        }

        public String getRoomId() {
            // Returns rid, the same field as getRid and setRid.
            return rid;
        }

        public List getReceivers() {
            return receiversUid;
        }

        private String topic;
        private String rid;
        private List receiversUid;
        private int openType;


        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }

        public List getReceiversUid() {
            return receiversUid;
        }

        public void setReceiversUid(List receiversUid) {
            this.receiversUid = receiversUid;
        }

        @Override
        public String toString() {
            return "WorkMeetingMsg{" +
                    "topic='" + topic + '\'' +
                    ", rid='" + rid + '\'' +
                    ", openType=" + openType +
                    ", receiversUid=" + receiversUid +
                    '}';
        }
    }

    /**
     * 会议提醒
     */

    public class WorkMeetingTipMsg {
        /** Uid of who started the meeting, from the sender map */
        public int getInviterUid() {
            // Looks up "uid" in the sender map and parses its text as an int. A null map, a
            // missing or null value, or text that is not an int all give -1. For example, the
            // String "1024" and the Integer 1024 both give 1024, while "12a" gives -1.
            Object uid = sender == null ? null : sender.get("uid");
            if (uid == null) {
                return -1;
            }
            try {
                return Integer.parseInt(uid.toString());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        public void setRid(String rid) {
            // setRid writes roomId, the same field as setRoomId and getRoomId.
            this.roomId = rid;
        }

        public void setTopical(String topic) {
            // setTopical and setTopic share topic, and setTimeStamp and setTimestamp share
            // timestamp.
            this.topic = topic;
        }

        public void setTimeStamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setReceiverUids(List uids) {
            // Writes receiversUid, which is separate from receivers, the list getMembers and
            // getReceivers return.
            this.receiversUid = uids;
        }

        /** Whether the members were called again ("recallstatu"), as isCalled reads it */
        public void setRecallStatus(int recall) {
            // Writes shown, not recall. A value passed here is what isShown and isCalled report,
            // while getStatus and getRecall still return whatever setRecall stored.
            this.shown = recall;
        }

        /** 1 once the meeting was recalled */
        public int getStatus() {
            // Returns recall, the same field as getRecall; only setRecall writes it.
            return recall;
        }

        public List getMembers() {
            return receivers;
        }

        public int getMemberCount() {
            // Returns the stored receiversNum. It is not computed from the receivers list, so the
            // two can differ.
            return receiversNum;
        }

        /** Kind of the meeting, e.g. "workring" */
        public String getMeetingType() {
            // Same field as getType and setType.
            return type;
        }

        /**
         * All fields start null or 0, so on a new tip getInviterUid gives -1 and isShown gives
         * false.
         */
        private String roomId;
        private String topic;
        private long timestamp;
        private int action;
        /**
         * A raw Map; getInviterUid reads only its "uid" entry.
         */
        private Map sender;
        private List receivers;
        private List receiversUid;
        private String type;
        private int receiversNum;
        private int openType;
        private int recall;

        /**
         * Any int is accepted, but only 1 later reads as shown.
         */
        public void setShown(int shown) {
            this.shown = shown;
        }

        public boolean isShown() {
            // True only when shown is exactly 1; 0, 2 or any other value gives false.
            return shown == 1 ? true : false;
        }

        /** The members were called again (the tip is marked shown after the call) */
        public boolean isCalled() {
            // Same result as isShown, so setShown and setRecallStatus both decide it.
            return isShown();
        }

        private int shown;


        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public Map getSender() {
            return sender;
        }

        public void setSender(Map sender) {
            this.sender = sender;
        }

        public List getReceivers() {
            return receivers;
        }

        public void setReceivers(List receivers) {
            this.receivers = receivers;
        }

        public List getReceiversUid() {
            return receiversUid;
        }

        public void setReceiversUid(List receiversUid) {
            this.receiversUid = receiversUid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getReceiversNum() {
            return receiversNum;
        }

        public void setReceiversNum(int receiversNum) {
            this.receiversNum = receiversNum;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }

        public int getRecall() {
            return recall;
        }

        public void setRecall(int recall) {
            this.recall = recall;
        }

        @Override
        public String toString() {
            return "WorkMeetingTipMsg{" +
                    "rid='" + roomId + '\'' +
                    ", topic='" + topic + '\'' +
                    ", action=" + action +
                    ", sender=" + sender +
                    ", receivers=" + receivers +
                    ", receiversUid=" + receiversUid +
                    ", type='" + type + '\'' +
                    ", timeStamp=" + timestamp +
                    ", receiversNum=" + receiversNum +
                    ", openType=" + openType +
                    ", recall=" + recall +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Lists the header fields and each body's own toString. tag, displayState, subType,
        // importance, sessionId, the meeting bodies and msgExtra are not included.
        return "ChatMessage [id=" + msgId + ", guid=" + guid + ", chatType=" + chatType
                + ", msgType=" + msgType + ", direction=" + direction + ", time=" + time + ", date=" + date
                + ", compatible=" + compatible + ", msgJson=" + msgJson + ", status=" + status + ", needSend="
                + needSend + ", msgFlag=" + msgFlag + ", notice=" + notice + ", plainTxt=" + plainTxt + ", uid=" + uid
                + ", cid=" + cid + ", gid=" + gid + ", fromName=" + fromName + ", srvTime=" + srvTime + ", srvMsgId="
                + srvMsgId + ", txtMsg=" + txtMsg + ", audioMsg=" + audioMsg + ", fileMsg=" + fileMsg + ", imgMsg="
                + imgMsg + ", locationMsg=" + locationMsg + ", videoMsg=" + videoMsg + ", taskMsg=" + taskMsg + "]";
    }

    /**
     * Reflexive and symmetric, since both sides compare the same long field; null and objects of
     * other classes give false.
     */
    @Override
    public boolean equals(Object o) {
        // The default true is changed only by the msgId check below, so the result depends on
        // msgId alone.
        boolean equals = true;
        if (this == o) {
            return true;
        }
        // Uses a getClass comparison rather than instanceof, so an instance of a subclass never
        // equals a plain ChatMessage.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChatMessage that = (ChatMessage) o;
        // Only msgId is compared, and guid, content and every other field are ignored. Two
        // messages with msgId 7 but different text are equal.
        if (that.msgId != this.msgId) {
            equals = false;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its two halves, the same result as
        // Long.hashCode. msgId 5 hashes to 5 and the default -1 hashes to 0, and ids that are
        // equal under equals always hash equal.
        return ((int)(msgId ^ (msgId >>> 32)));
    }

    private boolean needSend;
}
