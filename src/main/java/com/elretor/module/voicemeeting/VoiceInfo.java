/*
 * Data holder for one voice meeting or call record: creator, channel, time, participants, remote
 * party, direction, duration and position details. One constructor fits one-to-one records with a
 * remote uid and phone; the other fits meetings with a participant list and expiry. Strings start
 * empty, state starts at 1 and totalTime at -4. getFilteredPos builds the position text from
 * posDetail, leaving out organisations found in the group id set from CorpTreeManager.
 */
package com.elretor.module.voicemeeting;

import android.text.TextUtils;

import com.elretor.global.IMOApp;

import java.util.Arrays;
import java.util.Set;

/**
 * 多人对讲会议信息类
 * 
 */
public class VoiceInfo {
	private int createUid;		  //对讲会议的创建者
	private String channelId;	  //对讲会议 唯一标示字符串
	/**
	 * The call history code multiplies this by 1000 before formatting, so it is handled as seconds
	 * since the epoch.
	 */
	private long time;			  //创建时间
	private int[] uids;			  //在线对讲会议 参会人员 id列表
	private int expiredTime;	  //会议过期时间
	private int remoteUid;
	private String remotePhone ="";
	/**
	 * CallDetailAdapter shows any value at or below zero, including this default, as unanswered.
	 */
	private long totalTime = -4; //通话总时长
	
	/**
	 * The history adapter gives the outgoing label only to 0 and the incoming label to every other
	 * value.
	 */
	private int type; //通话类型：0=主叫   1=被叫
	private int readStatus;
	
	//参会人员的职位信息
	private String pos = "";
	private String posDetail = ""; //以分号分割的多项，每项以逗号分隔组织和职位，可能为空
	//参会人组织
	private String corpName = "";
	private String name = "";//姓名
	private int state = 1;
	
	public VoiceInfo() {
		super();
	}
	
	/**
	 * Leaves uids null, which toString prints as "null", and expiredTime at 0.
	 */
	public VoiceInfo(int createUid, String channelId, long time, int remoteUid, String remotePhone) {
		super();
		this.createUid = createUid;
		this.channelId = channelId;
		this.time = time;
		this.remoteUid = remoteUid;
		this.remotePhone = remotePhone;
	}

	/**
	 * Leaves remoteUid at 0 and remotePhone empty.
	 */
	public VoiceInfo(int createUid, String channelId, long time, int[] uids,
			int expiredTime) {
		super();
		this.createUid = createUid;
		this.channelId = channelId;
		this.time = time;
		this.uids = uids;
		this.expiredTime = expiredTime;
	}

	public int getCreateUid() {
		return createUid;
	}
	public void setCreateUid(int createUid) {
		this.createUid = createUid;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	/**
	 * Returns the stored array itself, so changes made by the caller show up in this object.
	 */
	public int[] getUids() {
		return uids;
	}
	public int getExpiredTime() {
		return expiredTime;
	}
	public int getRemoteUid() {
		return remoteUid;
	}
	public void setRemoteUid(int remoteUid) {
		this.remoteUid = remoteUid;
	}
	public long getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getReadStatus() {
		return readStatus;
	}
	
	public String getRemotePhone() {
		return remotePhone;
	}
	public void setRemotePhone(String remotePhone) {
		this.remotePhone = remotePhone;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}
	public String getCorpName() {
		return corpName;
	}
	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/** The creator of an incoming meeting is the remote party: name and phone. */
	public void setCreatorName(String creatorName) {
		setName(creatorName);
	}
	public void setCreatorPhone(String creatorPhone) {
		setRemotePhone(creatorPhone);
	}
	public void setPosDetail(String posDetail) {
		this.posDetail = posDetail;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * 跳过组织id在集合中的项，其余职位以"/"拼接
	 */
	public String getFilteredPos(){
		String filteredPos = "";
		
		Set<String> set = IMOApp.getInstance().getCorpTreeManager().getGroupIds();
		
		if (TextUtils.isEmpty(posDetail)) {
			filteredPos = pos;
		} else if (!posDetail.contains(";")) {
			filteredPos = pos;
		} else {
			String[] posArray = posDetail.split(";");
			for(int i=0;i<posArray.length;i++){
				String[] posItem = posArray[i].split(",");
				if (posItem.length < 2) {
					continue;
				}
				
				if(!set.contains(posItem[0])){
					// The separator goes in only once something has been kept, so the result never
					// starts with "/".
					if(! "".equals(filteredPos)){
						filteredPos += "/";
					}
					filteredPos += posItem[1];
				}
			}
			
		}
		return filteredPos;
	}

	@Override
	public String toString() {
		// Prints every field except state.
		return "VoiceInfo{createUid=" + createUid + ", channelId='" + channelId
				+ "', time=" + time + ", uids=" + Arrays.toString(uids)
				+ ", expiredtime=" + expiredTime +", remoteUid=" + remoteUid + ", remotePhone='" + remotePhone
				+ "', totalTime=" + totalTime + ", type=" + type
				+ ", readStatus=" + readStatus + ", pos='" + pos
				+ "', pos_detail='" + posDetail + "', corpName='" + corpName
				+ "', name='" + name +  "'}";
	}
	
}
