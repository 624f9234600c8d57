/*
 * One message of an incremental sync: sync point, source, sender, text and time, plus function
 * data parsed from the text for some apps. setMsg decides by the appId already stored, so callers
 * must set appId before msg.
 */
package com.elretor.common.msgsync;

/**
 * 增量同步 数据对象
 */
public class AppMsgSyncInfo {
    private long syncPoint;
    private int appId;
    private String sourceId;
    private long serverMsgId;
    private int fromCid;
    private int fromUid;
    private String msg;
    private int msgTime;
    private MsgFunctionData functionData;

    public long getSyncPoint() {
        return syncPoint;
    }

    public void setSyncPoint(long syncPoint) {
        this.syncPoint = syncPoint;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }


    public long getServerMsgId() {
        return serverMsgId;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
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

    public String getMsg() {
        return msg;
    }

    /**
     * With appId 1 or 9 the text is parsed into a new MsgFunctionData. For any other appId,
     * functionData keeps its earlier value, which is null if it was never set.
     */
    public void setMsg(String msg) {
        //判断是否为功能消息

        if(this.appId == 1) {
            this.functionData = new MsgFunctionData(msg);
        }
        if(this.appId == 9) {
            this.functionData = new MsgFunctionData(msg);
        }
        this.msg = msg;
    }

    public int getMsgTime() {
        return msgTime;
    }

    public MsgFunctionData getFunctionData() {
        return functionData;
    }

    public void setMsgTime(int msgTime) {
        this.msgTime = msgTime;
    }

    @Override
    public String toString() {
        // Leaves out functionData.
        return "AppMsgSyncInfo [syncPoint=" + syncPoint + ", appId=" + appId + ", sourceId="
                + sourceId  + ", serverMsgId=" + serverMsgId + ", fromCid=" + fromCid+ ", fromUid=" + fromUid + ", msg=" + msg
                + ", msgTime=" + msgTime + "]";
    }
    
    

}
