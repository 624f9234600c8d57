package com.elretor.db.entity;

import android.text.TextUtils;

import com.elretor.base.CIdGenerator;
import com.elretor.util.Functions;
import com.elretor.util.JsonUtil;

/**
 * One service-number message. Strings default to "", Flag to 2 and direction to 1.
 */
public class ServiceNoMsgInfo {
	
	private int appId;
	private int fromCid;
	private int fromUid;
	private String message = "";
	private long time;
	private int type;
	private int isRead;
	private int isFailed;
	private int isPlayed;
	private long srvMsgId;
	private String msgGuid = "";
	/**
	 * New messages start with Flag 2 unless setFlag changes it.
	 */
	private int Flag = 2;
	private String notice = "";
	private String plainTxt = "";
	/**
	 * The default here is 1. bulderRecvDefultMsg overrides it with 2.
	 */
	private int direction = 1;
	/**
	 * Every new instance takes the next id from CIdGenerator, even if setClientMsgId replaces it
	 * afterwards. So each construction uses up one generated id.
	 */
	private long clientMsgId = CIdGenerator.GetNextClientMsgId();

	/**
	 * Getter method for property <tt>clientMsgId</tt>.
	 * 
	 * @return property value of clientMsgId
	 */
	public long getClientMsgId() {
		return clientMsgId;
	}

	/**
	 * Setter method for property <tt>clientMsgId</tt>.
	 * 
	 * @param clientMsgId
	 *            value to be assigned to property clientMsgId
	 */
	public void setClientMsgId(long clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

	/**
	 * Getter method for property <tt>appId</tt>.
	 * 
	 * @return property value of appId
	 */
	public int getAppId() {
		return appId;
	}

	/**
	 * Setter method for property <tt>appId</tt>.
	 * 
	 * @param appId
	 *            value to be assigned to property appId
	 */
	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * Getter method for property <tt>fromCid</tt>.
	 * 
	 * @return property value of fromCid
	 */
	public int getFromCid() {
		return fromCid;
	}

	/**
	 * Setter method for property <tt>fromCid</tt>.
	 * 
	 * @param fromCid
	 *            value to be assigned to property fromCid
	 */
	public void setFromCid(int fromCid) {
		this.fromCid = fromCid;
	}

	/**
	 * Getter method for property <tt>fromUid</tt>.
	 * 
	 * @return property value of fromUid
	 */
	public int getFromUid() {
		return fromUid;
	}

	/**
	 * Setter method for property <tt>fromUid</tt>.
	 * 
	 * @param fromUid
	 *            value to be assigned to property fromUid
	 */
	public void setFromUid(int fromUid) {
		this.fromUid = fromUid;
	}

	/**
	 * Getter method for property <tt>message</tt>.
	 * 
	 * @return property value of message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Setter method for property <tt>message</tt>.
	 * 
	 * @param message
	 *            value to be assigned to property message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Getter method for property <tt>time</tt>.
	 * 
	 * @return property value of time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * Setter method for property <tt>time</tt>.
	 * 
	 * @param time
	 *            value to be assigned to property time
	 */
	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Getter method for property <tt>type</tt>.
	 * 
	 * @return property value of type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Setter method for property <tt>type</tt>.
	 * 
	 * @param type
	 *            value to be assigned to property type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Getter method for property <tt>isRead</tt>.
	 * 
	 * @return property value of isRead
	 */
	public int getIsRead() {
		return isRead;
	}

	/**
	 * Setter method for property <tt>isRead</tt>.
	 * 
	 * @param isRead
	 *            value to be assigned to property isRead
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	/**
	 * Getter method for property <tt>isFailed</tt>.
	 * 
	 * @return property value of isFailed
	 */
	public int getIsFailed() {
		return isFailed;
	}

	/**
	 * Setter method for property <tt>isFailed</tt>.
	 * 
	 * @param isFailed
	 *            value to be assigned to property isFailed
	 */
	public void setIsFailed(int isFailed) {
		this.isFailed = isFailed;
	}

	/**
	 * Getter method for property <tt>isPlayed</tt>.
	 * 
	 * @return property value of isPlayed
	 */
	public int getIsPlayed() {
		return isPlayed;
	}

	/**
	 * Setter method for property <tt>isPlayed</tt>.
	 * 
	 * @param isPlayed
	 *            value to be assigned to property isPlayed
	 */
	public void setIsPlayed(int isPlayed) {
		this.isPlayed = isPlayed;
	}

	/**
	 * Getter method for property <tt>srvMsgId</tt>.
	 * 
	 * @return property value of srvMsgId
	 */
	public long getSrvMsgId() {
		return srvMsgId;
	}

	/**
	 * Setter method for property <tt>srvMsgId</tt>.
	 * 
	 * @param srvMsgId
	 *            value to be assigned to property srvMsgId
	 */
	public void setSrvMsgId(long srvMsgId) {
		this.srvMsgId = srvMsgId;
	}

	/**
	 * Getter method for property <tt>msgGuid</tt>.
	 * 
	 * @return property value of msgGuid
	 */
	public String getMsgGuid() {
		return msgGuid;
	}

	/**
	 * Setter method for property <tt>msgGuid</tt>.
	 * 
	 * @param msgGuid
	 *            value to be assigned to property msgGuid
	 */
	public void setMsgGuid(String msgGuid) {
		this.msgGuid = msgGuid;
	}

	/**
	 * Getter method for property <tt>flag</tt>.
	 * 
	 * @return property value of flag
	 */
	public int getFlag() {
		return Flag;
	}

	/**
	 * Setter method for property <tt>flag</tt>.
	 * 
	 * @param flag
	 *            value to be assigned to property flag
	 */
	public void setFlag(int flag) {
		this.Flag = flag;
	}

	/**
	 * Getter method for property <tt>notice</tt>.
	 * 
	 * @return property value of notice
	 */
	public String getNotice() {
		return notice;
	}

	/**
	 * Setter method for property <tt>notice</tt>.
	 * 
	 * @param notice
	 *            value to be assigned to property notice
	 */
	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * Getter method for property <tt>plainTxt</tt>.
	 * 
	 * @return property value of plainTxt
	 */
	public String getPlainTxt() {
		return plainTxt;
	}

	/**
	 * Setter method for property <tt>plainTxt</tt>.
	 * 
	 * @param plainTxt
	 *            value to be assigned to property plainTxt
	 */
	public void setPlainTxt(String plainTxt) {
		this.plainTxt = plainTxt;
	}

	/**
	 * Getter method for property <tt>direction</tt>.
	 * 
	 * @return property value of direction
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * Setter method for property <tt>direction</tt>.
	 * 
	 * @param direction
	 *            value to be assigned to property direction
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * @param appId appId
	 * @param fromCid fromCid
	 * @param fromUid fromUid
	 * @param jsonMessage JSONMessage
	 * @param time time
	 * @param srvMsgId srvMsgId
	 * @return ServiceNoMsgInfo
	 */
	public static ServiceNoMsgInfo bulderRecvDefultMsg(int appId, int fromCid,
			int fromUid, String jsonMessage, long time, long srvMsgId) {
		ServiceNoMsgInfo serviceNoMsgInfo = new ServiceNoMsgInfo();
		serviceNoMsgInfo.setMessage(jsonMessage);
		serviceNoMsgInfo.setAppId(appId);
		serviceNoMsgInfo.setDirection(2);
		serviceNoMsgInfo.setFromCid(fromCid);
		serviceNoMsgInfo.setFromUid(fromUid);
		serviceNoMsgInfo.setIsFailed(1);
		serviceNoMsgInfo.setIsPlayed(1);
		serviceNoMsgInfo.setIsRead(0);
		serviceNoMsgInfo.setTime(time);
		serviceNoMsgInfo.setSrvMsgId(srvMsgId);

		// guid and type are both parsed from jsonMessage. Any null or malformed input is left to
		// JsonUtil and Functions.
		String guid = JsonUtil.getMessageGuid(jsonMessage);
		int type = Functions.getMessageType(jsonMessage);
		serviceNoMsgInfo.setType(type);
		// isEmpty covers both null and "". In either case a freshly generated guid is used in
		// place of a missing one.
		if (TextUtils.isEmpty(guid)) {
			guid = CIdGenerator.generateAGuid();
		}
		// Set after the fallback so the stored guid is either the one from the JSON or the
		// generated one.
		serviceNoMsgInfo.setMsgGuid(guid);
		return serviceNoMsgInfo;
	}

}
