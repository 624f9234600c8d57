package com.elretor.module.chat;

import com.elretor.dto.KeyValueList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatMessage {


    private long msgId = -1;
    private String guid;
    private int chatType;
    private int msgType;
    private int direction;
    private boolean read;
    private String time;
    private String date;
    private String msgJson;               //Json格式消息
    private MsgIndexList msgIndexList;
    private boolean selected;
    private JSONObject msgJsonObject;

    private boolean compatible = true;
    private int uid = -1;
    private int cid = -1;
    private int gid = -1;
    private String fromName;
    private int srvTime;
    private long srvMsgId;
    private int status;
    private TxtMsg txtMsg;
    private AudioMsg audioMsg;
    private FileMsg fileMsg;
    private ImgMsg imgMsg;
    private LocationMsg locationMsg;
    private VideoMsg videoMsg;
    private MsgTextInfo taskMsg;
    private int msgFlag;

    // 1: shown, 0: hidden
    private int displayState = 1;

    private String tag;

    public void setDisplayState(boolean state) {
        if (state) {
            displayState = 1;
        } else {
            displayState = 0;
        }
    }

    public boolean isDisplayState() {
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

    private WorkMeetingMsg workMeetingMsg; //会议消息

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
    }

    public class MsgItemList {
        private List items = null;

        public void setItems(List items) {
            this.items = items;
        }

        public List getItems() {
            return items;
        }
    }

    /**
     * 业务消息
     */
    public class MsgTextInfo {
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
        private String inPutMsg;
        private boolean sendImmediately;
        private CharSequence msg;

        public TxtMsg() {

        }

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
        private String locName;
        private String locAddress;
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
        private String localPath;
        private String guid;
        private int size;
        private String md5;
        private String ext;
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

    public class MsgIndexList {
        private List list;

        private int index;

        public MsgIndexList(List list) {
            this.list = list;
        }

        public List getList() {
            return list;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getCurrentText() {
            MsgData msgData = (MsgData) list.get(index);
            return msgData.text;
        }

    }

    public class WorkMeetingMsg {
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
        private String roomId;
        private String topic;
        private long timestamp;
        private int action;
        private Map sender;
        private List receivers;
        private List receiversUid;
        private String type;
        private int receiversNum;
        private int openType;
        private int recall;

        public void setShown(int shown) {
            this.shown = shown;
        }

        public boolean isShown() {
            return shown == 1 ? true : false;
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
        return "MsgListItem [id=" + msgId + ", guid=" + guid + ", chatType=" + chatType
                + ", msgType=" + msgType + ", direction=" + direction + ", time=" + time + ", date=" + date
                + ", compatible=" + compatible + ", msgJson=" + msgJson + ", status=" + status + ", needSend="
                + needSend + ", msgFlag=" + msgFlag + ", notice=" + notice + ", plainTxt=" + plainTxt + ", uid=" + uid
                + ", cid=" + cid + ", gid=" + gid + ", fromName=" + fromName + ", srvTime=" + srvTime + ", srvMsgId="
                + srvMsgId + ", txtMsg=" + txtMsg + ", audioMsg=" + audioMsg + ", fileMsg=" + fileMsg + ", imgMsg="
                + imgMsg + ", locationMsg=" + locationMsg + ", videoMsg=" + videoMsg + ", taskMsg=" + taskMsg + "]";
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChatMessage that = (ChatMessage) o;
        if (that.msgId != this.msgId) {
            equals = false;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return ((int)(msgId ^ (msgId >>> 32)));
    }

    private boolean needSend;
}
