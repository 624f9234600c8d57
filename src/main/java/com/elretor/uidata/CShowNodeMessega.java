/*
 * Holds one chat message as the chat screen shows it: a wrapped MessageInfo plus local fields for
 * image, video, audio, file, task and group details. Time, date, sender uid, sender name and full
 * text are read and written straight through to the wrapped MessageInfo, so they act on whatever
 * object is wrapped; every other field lives only in this class. A node is built empty, from a
 * GroupMsgDbItem (its columns are copied into a new MessageInfo) or from an existing MessageInfo
 * (kept as the same object), and the media fields are then filled through the setters.
 */
package com.elretor.uidata;

import android.graphics.Bitmap;

import com.elretor.db.entity.GroupMsgDbItem;
import com.elretor.message.model.MessageInfo;

public class CShowNodeMessega {
    /*结构复用，图片，视频附带发送的文字存放于此*/
    private MessageInfo message = null;
    /**
     * Set to the text form of the client message id by the GroupMsgDbItem constructor; otherwise
     * it changes only through setRecordId.
     */
    private String recordId;

    private Bitmap head;
    private int fromCid;//发送者的公司id
    private String name;//发送者的用户名称
    private String who;

    private String image;
    private String width;
    private String height;
    private String duration;
    private boolean needSendMessage;
    /**
     * Reads imageSrc, a field separate from image; it stays null until setImgSrc is called.
     */
    public String getImgSrc() {
        return imageSrc;
    }

    public void setImgSrc(String src) {
        imageSrc = src;
    }

    private int palyStatus;
    private String imageSrc = null;
    private int originImgSize=0;
    private int previewImgSize=0;
    public int getOriginImgSize() {
        return originImgSize;
    }

    public int getPreviewImgSize() {
        return previewImgSize;
    }

    public void setOriginImgSize(int size) {
        originImgSize = size;
    }

    public void setPreviewImgSize(int size) {
        previewImgSize = size;
    }

    public String getOriginImgMd5() {
        return originImgMd5;
    }

    public String getPreviewImgMd5() {
        return previewImgMd5;
    }

    public boolean getOriginFlag()
    {
        return hasOrigin;
    }
    public void setOriginFlag(boolean flag)
    {
        hasOrigin = flag;

    }

    public void setOriginImgMd5(String md5) {
        originImgMd5 = md5;
    }

    public void setPreviewImgMd5(String md5) {
        previewImgMd5 = md5;
    }

    /**
     * The original-image flag and the checksums of the original and preview images start as false
     * and null, and only their own setters change them.
     */
    private boolean hasOrigin  = false;
    private String originImgMd5 = null;
    private String previewImgMd5 = null;
    /*图片，视频附带发送的文字存放于此*/

    /*视频存放，名字、大小、id、类型、guid*/
    private String video;
    private String size;
    private int clientTaskId;
    private String webTaskId;
    private String md5;
    private String guid;
    /*视频存放，名字、大小、id、类型、guid*/

    /*消息存放，内容、类型 msg的内容可能会是其他封装之后的，fullmsg是动态加载的内容*/
    private CharSequence msg;
    /**
     * Local message type, kept apart from the wrapped MessageInfo's type; no constructor sets it,
     * so it stays 0 until setType is called.
     */
    private int type;
    private String audio;
    private String status;

    /*消息存放，内容、类型*/

    private String played;

    private int groupId;
    /**
     * Defaults to -1 until setGroupNotice is called, while groupId defaults to 0.
     */
    private int groupNotice = -1;

    private String address;
    private String fail;

    /*文件封装 名字，guid，md5,大小 本地后缀*/
    private String fileName;
    private String fileSuffix;
    private String fileGuid;
    private String location;
    private String file;
    /*文件封装 名字，guid，md5,大小,本地后缀*/
    /*任务 内容 id mid*/
    private String task;
    private String msgGUid;
    private String taskMsg = null;
    /*类别 上行 下行*/
    private int direction;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    private boolean isURL = false;

    /**
     * Creates an empty MessageInfo so the delegating accessors such as getTime and setFromName
     * work on a freshly built node.
     */
    public CShowNodeMessega() {
        message = new MessageInfo();
    }

    /**
     * Copies each listed column of the database row into a new MessageInfo; direction is stored
     * both in that MessageInfo and in the local direction field.
     */
    public CShowNodeMessega(GroupMsgDbItem Mess) {
        message = new MessageInfo();
        message.setClentMsgId(Mess.getClientMsgId());
        message.setUid(Mess.getFromUid());
        message.setText(Mess.getMessage());
        message.setDate(Mess.getDate());
        message.setTime(Mess.getTime());
        message.setType(Mess.getType());
        message.setIsRead(Mess.getIsRead());
        message.setIsFailed(Mess.getIsFailed());
        message.setSrvMsgId(Mess.getSrvMsgId());
        message.setIsPlayed(Mess.getIsPlayed());
        message.setFromName(Mess.getFromName());
        message.setDirection(Mess.getDirection());
        message.setReCallFlag(Mess.getReCallFlag());
        setDirection(Mess.getDirection());
        // Concatenating with an empty string turns the numeric client id into text, e.g. client id
        // 1024 becomes "1024".
        recordId = "" + Mess.getClientMsgId();
    }

    /**
     * Keeps the passed MessageInfo itself, so setTime, setDate, setFromUid, setFromName and
     * setFullmsg on this node change that shared object; a null argument throws
     * NullPointerException at getDirection.
     */
    public CShowNodeMessega(MessageInfo Mess) {
        message = Mess;
        setDirection(Mess.getDirection());
    }

    public MessageInfo getMessage() {
        return message;
    }

    /**
     * Replaces the message behind all delegating accessors but leaves the local direction field as
     * it was.
     */
    public void setMessage(MessageInfo message) {
        this.message = message;
    }

    public String getTime() {
        return message.getTime();
    }

    public void setTime(String time) {
        message.setTime(time);
    }

    public String getDate() {
        return message.getDate();
    }

    public void setDate(String date) {
        message.setDate(date);
    }

    private String compatible;

    public String getCompatible() {
        return compatible;
    }

    public void setCompatible(String compatible) {
        this.compatible = compatible;
    }

    public int getFromCid() {
        return fromCid;
    }

    public void setFromCid(int fromCid) {
        this.fromCid = fromCid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public boolean isNeedSendMessage() {
        return needSendMessage;
    }

    public void setNeedSendMessage(boolean needSendMessage) {
        this.needSendMessage = needSendMessage;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFail() {
        return fail;
    }

    public void setFail(String fail) {
        this.fail = fail;
    }

    /**
     * msg is display text kept locally and may be any CharSequence; getFullmsg reads the plain
     * text stored in the wrapped MessageInfo instead, and neither setter updates the other.
     */
    public CharSequence getMsg() {
        return msg;
    }

    public void setMsg(CharSequence msg) {
        this.msg = msg;
    }

    public String getFullmsg() {
        return message.getText();
    }

    public void setFullmsg(String fullmsg) {
        message.setText(fullmsg);
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The sender uid comes from the wrapped MessageInfo, while fromCid and name are local fields
     * that no constructor fills.
     */
    public int getFromUid() {
        return message.getUid();
    }

    public void setFromUid(int fromUid) {
        message.setUid(fromUid);
    }

    public String getPlayed() {
        return played;
    }

    public void setPlayed(String played) {
        this.played = played;
    }

    public Bitmap getHead() {
        return head;
    }

    public void setHead(Bitmap head) {
        this.head = head;
    }

    public String getFromName() {
        return message.getFromName();
    }

    public void setFromName(String fromName) {
        message.setFromName(fromName);
    }

    public void setGroupId(int id) {
        this.groupId = id;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupNotice(int notice) {
        groupNotice = notice;
    }

    public int getGroupNotice() {
        return groupNotice;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public String getFileGuid() {
        return fileGuid;
    }

    public void setFileGuid(String fileGuid) {
        this.fileGuid = fileGuid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String sSuffix) {
        this.fileSuffix = sSuffix;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMsgGUid() {
        return msgGUid;
    }

    public void setMsgGUid(String msgGUid) {
        this.msgGUid = msgGUid;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Changes only the local field; the wrapped MessageInfo keeps its own direction.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getPalyStatus() {
        return palyStatus;
    }

    public void setPalyStatus(int palyStatus) {
        this.palyStatus = palyStatus;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getWebTaskId() {
        return webTaskId;
    }

    public void setWebTaskId(String webTaskId) {
        this.webTaskId = webTaskId;
    }

    public int getClientTaskId() {
        return clientTaskId;
    }

    public void setClientTaskId(int clientTaskId) {
        this.clientTaskId = clientTaskId;
    }

    // 19 is the task message type
    public boolean isTask() {
        // Reads the local type field, so the result follows setType and not the wrapped message's
        // type.
        return type == 19;
    }

    public String getTaskMsg() {
        return taskMsg;
    }

    public void setTaskMsg(String taskMsg) {
        this.taskMsg = taskMsg;
    }

    public boolean getIsURL() {
        return isURL;
    }

    public void setURL(boolean valid) {
        isURL = valid;
    }
}
