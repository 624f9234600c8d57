/*
 * Holder for one work ring: sender, session id and type, ring id, ring and response times, sound
 * and vibration settings, a type string and three free text fields. A second set of accessors
 * forwards to the same fields under the parser's names. For example, setRingTime and setTimeStamp
 * write one value.
 */
package com.elretor.module.workmeeting;

public class WorkRingInfo {
	private String name;
	private int sessionId;
	private int senderUid;
	private String ringId;
	private int sessionType;
	private long timeStamp;
	private long responseTime;
	private String sound;
	private boolean vibrate;
	private String type;
	
	private String location;
	private String extra;
	private String remark;
	
	public void setRemark(String mt){
		this.remark = mt;
	}
	public void setLocation(String lo){
		this.location = lo;
	}
	public void setExtra(String ex){
		this.extra = ex;
	}
	public String getRemark(){
		return remark;
	}
	public String getLocation(){
		return location;
	}
	public String getExtra(){
		return extra;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSessionId() {
		return sessionId;
	}
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	public String getRingId() {
		return ringId;
	}
	public void setRingId(String ringId) {
		this.ringId = ringId;
	}
	public int getSessionType() {
		return sessionType;
	}
	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	public long getResponseTime() {
		return responseTime;
	}
	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public boolean isVibrate() {
		return vibrate;
	}
	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public int getSenderUid() {
		return senderUid;
	}
	public void setSenderUid(int senderUid) {
		this.senderUid = senderUid;
	}

	// The names the work-ring notify parser uses for the same fields.
	public void setUid(int uid) {
		setSenderUid(uid);
	}
	public void setRingName(String ringName) {
		setName(ringName);
	}
	public void setSid(int sid) {
		setSessionId(sid);
	}
	/** The session type: 1 single, 2 group, 3 session. */
	public void setSourceType(int sourceType) {
		setSessionType(sourceType);
	}
	/**
	 * getRingTime and getEndTime read timeStamp and responseTime, so each pair returns one value
	 * under two names.
	 */
	public long getRingTime() {
		return getTimeStamp();
	}
	public void setRingTime(long ringTime) {
		setTimeStamp(ringTime);
	}
	public long getEndTime() {
		return getResponseTime();
	}
	public void setEndTime(long endTime) {
		setResponseTime(endTime);
	}
	/** The ring sort ("rtype"), carried as the remark. */
	public void setRingType(String ringType) {
		setRemark(ringType);
	}
	/**
	 * topic is stored in location and position in extra, so getLocation and getExtra return them.
	 */
	public void setTopic(String topic) {
		setLocation(topic);
	}
	public void setPosition(String position) {
		setExtra(position);
	}
	/**
	 * Prints the ten core fields; location, extra and remark are not included in the string.
	 */
	@Override
	public String toString() {
		return "WorkRing{" +
				"name='" + name + '\'' +
				", sessionId=" + sessionId +
				", senderUid=" + senderUid +
				", ringId='" + ringId + '\'' +
				", sessionType=" + sessionType +
				", timeStamp=" + timeStamp +
				", responseTime=" + responseTime +
				", sound='" + sound + '\'' +
				", vibrate=" + vibrate +
				", type='" + type + '\'' +
				'}';
	}
}
