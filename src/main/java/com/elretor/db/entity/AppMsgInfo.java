/*
 * Holds one app message record: ids, sender, type, read, failed and played flags, time, direction,
 * text and a message GUID, with a getter and setter for each. Every new instance gets a fresh
 * client message id from CIdGenerator and direction 1. bulderRecvDefultMsg builds an incoming
 * message from raw message text. It takes the type and GUID from that text and generates a GUID
 * when none is found.
 */
package com.elretor.db.entity;

import android.text.TextUtils;

import com.elretor.base.CIdGenerator;
import com.elretor.util.Functions;
import com.elretor.util.JsonUtil;

public class AppMsgInfo {
    private int appId;// 应用id
    private int fromCid; // 聊天关系
    private int fromUid; // 发送者
    private int type; // 消息类型
    private int isRead; // 已读标识
    private int isFailed;// 发送失败标识
    private int isPlayed; // 语音播放标识
    private long time;// 时间
    private int direction; // 发送or接收
    private long srvMsgId; // 服务器消息id
    private long clientMsgId;// 客户端消息id
    private String message = "";// 消息
    private String msgGuid = "";// 消息Guid
    /**
     * New messages start with a flag value of 2 unless setFlag changes it.
     */
    private int Flag = 2;// 标识消息是否被撤回
    private String notice = "";
    private String plainTxt = "";// 消息纯文本串

    public long getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(long clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getFromCid() {
        return fromCid;
    }

    public void setFromCid(int fromCid) {
        this.fromCid = fromCid;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsFailed() {
        return isFailed;
    }

    public void setIsFailed(int isFailed) {
        this.isFailed = isFailed;
    }

    public int getIsPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(int isPlayed) {
        this.isPlayed = isPlayed;
    }

    public long getSrvMsgId() {
        return srvMsgId;
    }

    public void setSrvMsgId(long srvMsgId) {
        this.srvMsgId = srvMsgId;
    }

    public String getMsgGuid() {
        return msgGuid;
    }

    public void setMsgGuid(String msgGuid) {
        this.msgGuid = msgGuid;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int reCallFlag) {
        this.Flag = reCallFlag;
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

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Every instance, including those built by the factory, uses up one client message id from the
     * generator.
     */
    public AppMsgInfo() {
        clientMsgId =  CIdGenerator.GetNextClientMsgId();
        direction = 1;
    }

    /**
     * The caller supplies the ids, text, time and server id. The status flags, type and GUID are
     * filled in here, overriding the constructor's direction of 1.
     */
    public static AppMsgInfo bulderRecvDefultMsg(int appid, int fromCid, int fromUid, String msg, long time, long srvMsgId) {
        AppMsgInfo appMsgInfo = new AppMsgInfo();
        appMsgInfo.setMessage(msg);
        appMsgInfo.setAppId(appid);
        // A direction of 2 marks the message as received, in contrast to the constructor default
        // of 1.
        appMsgInfo.setDirection(2);
        appMsgInfo.setFromCid(fromCid);
        appMsgInfo.setFromUid(fromUid);
        // Received messages start with isFailed and isPlayed set to 1 and isRead set to 0, so they
        // begin unread.
        appMsgInfo.setIsFailed(1);
        appMsgInfo.setIsPlayed(1);
        appMsgInfo.setIsRead(0);
        appMsgInfo.setTime(time);
        appMsgInfo.setSrvMsgId(srvMsgId);
        // Both the GUID and the message type are parsed from the raw msg string itself, so the msg
        // text must carry them for these fields to be meaningful.
        String msgGuid = JsonUtil.getMessageGuid(msg);
        int nMessageType = Functions.getMessageType(msg);
        appMsgInfo.setType(nMessageType);
        // TextUtils.isEmpty treats null and "" alike, so a message with no GUID still gets a
        // unique one.
        if (TextUtils.isEmpty(msgGuid)) {
            msgGuid = CIdGenerator.generateAGuid();
        }
        appMsgInfo.setMsgGuid(msgGuid);
        return appMsgInfo;
    }

}
