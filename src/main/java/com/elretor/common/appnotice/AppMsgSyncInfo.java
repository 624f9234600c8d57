/*
 * Holds one synced app message as plain fields set through setters. When the app id is 1, setting
 * the message text also parses that text into a MsgFunctionData, so callers must set the app id
 * before the message.
 */
package com.elretor.common.appnotice;

public class AppMsgSyncInfo {
	private long syncPoint;   //同步点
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

	public void setMsg(String msg) {
		// The parse happens only at set time. If setAppId runs after setMsg, or the id is not 1,
		// functionData stays null. A later setMsg with id 1 replaces the earlier parse.
		if(appId  == 1){
			functionData = new MsgFunctionData(msg);
		}
		
		this.msg = msg;
	}

	public int getMsgTime() {
		return msgTime;
	}
	
	/**
	 * Returns null unless setMsg was called while appId was 1.
	 */
	public MsgFunctionData getMsgFunctionData(){
		return functionData;
	}

	public void setMsgTime(int msgTime) {
		this.msgTime = msgTime;
	}

	@Override
	public String toString() {
		// functionData is left out of this text.
		return "AppMsgSyncInfo [syncPoint=" + syncPoint + ", appId=" + appId
				+ ", sourceId=" + sourceId + ", serverMsgId=" + serverMsgId
				+ ", fromCid=" + fromCid + ", fromUid=" + fromUid + ", msg="
				+ msg + ", msgTime=" + msgTime + "]";
	}

}
