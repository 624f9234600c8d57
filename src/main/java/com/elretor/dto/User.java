/*
 * Represents a group member. cid, uid, sex, name and both accounts live in an embedded
 * UserBaseInfo and are read and written through it. Status, stranger flag, group id, request flag
 * and user type are fields of User itself.
 */
package com.elretor.dto;

public class User {
	/**
	 * Created eagerly so the delegating getters and setters work even after the no-argument
	 * constructor.
	 */
	private UserBaseInfo m_baseInfo = new UserBaseInfo();
	private int status;
	private boolean isStranger = false;
	private int groupId;
	private boolean hasRequest;
	private int userType;
	/**
	 * Leaves every field at its default: ids, sex, status, groupId and userType are 0, and both
	 * flags are false.
	 */
	public User() {
	}
	/**
	 * Sets cid, uid, sex and name on the base info in that order. groupId, isStranger, hasRequest
	 * and the accounts keep their defaults.
	 */
	public User(int cid, int uid, int sex, String name, int status, int userType) {
		m_baseInfo.setCid(cid);
		m_baseInfo.setUid(uid);
		m_baseInfo.setSex(sex);
		m_baseInfo.setName(name);
		this.status = status;
		this.userType = userType;
	}		
	public int getCid() {
		return m_baseInfo.getCid();
	}

	public int getUid() {
		return m_baseInfo.getUid();
	}

	public int getSex() {
		return m_baseInfo.getSex();
	}

	public String getName() {
		return m_baseInfo.getName();
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setUserType (int value){
		this.userType = value;
	}
	
	public int getUserType () {
		return this.userType;
	}

	public void setCid(int cid) {
		m_baseInfo.setCid(cid);
	}

	public void setUid(int uid) {
		m_baseInfo.setUid(uid);
	}

	public void setSex(int sex) {
		this.m_baseInfo.setSex(sex);
	}

	public void setName(String name) {
		this.m_baseInfo.setName(name);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isStranger() {
		return isStranger;
	}

	public void setStranger(boolean isStranger) {
		this.isStranger = isStranger;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * user_account and corp_account exist only in m_baseInfo; User keeps no copy.
	 */
	public String getUser_account() {
		return m_baseInfo.getUser_account();
	}
	
	public String getCorp_account() {
		return m_baseInfo.getCorp_account();
	}

	public void setUser_account(String user_account) {
		m_baseInfo.setUser_account(user_account);
	}
	
	public void setCorp_account(String corp_account) {
		m_baseInfo.setCorp_account(corp_account);
	}

	public boolean isHasRequest() {
		return hasRequest;
	}

	public void setHasRequest(boolean hasRequest) {
		this.hasRequest = hasRequest;
	}

	/**
	 * Delegated values are read through the getters, so the text always reflects the current
	 * m_baseInfo.
	 */
	@Override
	public String toString() {
		return "User [cid=" + getCid() + ", uid=" + getUid() + ", sex=" + getSex() + 
				", name=" + getName() + ", status=" + status + ", isStranger=" + isStranger + 
				", groupId=" + groupId + ", user_account=" + getUser_account() + ", corp_account=" + getCorp_account()+",userType=" + userType +"]";
	}
}
