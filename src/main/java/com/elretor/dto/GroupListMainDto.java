/*
 * Mutable value object for one group. It holds the group's id, name, sign, counts and status, a
 * session id, the host's uid and cid, and its member list. clone builds a copy through the
 * six-argument constructor plus setters.
 */
package com.elretor.dto;

import java.util.List;

public class GroupListMainDto {
    private int groupId;
    private String groupName;
	private String groupSign;
    private int allUsersNumber;
    private int onlineNumber;
    private boolean isLoginOrNot;
    private int status;
    private int sessionId;
    private int host_uid; //会话主持者uid
    private int hout_cid; //会话主持者cid
    private List<User> users;
    
	/**
	 * Leaves users null, and clone needs users to be set first.
	 */
	public GroupListMainDto(){	
	}   
	
	/**
	 * Sets only these six fields. sessionId, host_uid and hout_cid stay 0, isLoginOrNot stays
	 * false, and users stays null until set.
	 */
	public GroupListMainDto(int groupId, String groupName, String groupSign,
			int allUsersNumber, int onlineNumber, int status) {
		super();
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupSign = groupSign;
		this.allUsersNumber = allUsersNumber;
		this.onlineNumber = onlineNumber;
		this.status = status;
	}

	@Override
	public GroupListMainDto clone(){
		GroupListMainDto g = new GroupListMainDto(this.getGroupId(), getGroupName(), getGroupSign(), getUsers().size(), getOnlineNumber(), getStatus());
		// Passes the same list reference, so adding or removing members through either object
		// changes both.
		g.setUsers(getUsers());
		g.setHout_cid(getHout_cid());
		g.setHost_uid(getHost_uid());
		g.setSessionId(getSessionId());
		g.setLoginOrNot(isLoginOrNot());
		return g;
	}
	@Override
	public String toString() {
		return "GroupListMainDto [groupId=" + groupId + ", groupName="
				+ groupName + ", groupSign=" + groupSign + ", allUsersNumber="
				+ allUsersNumber + ", onlineNumber=" + onlineNumber
				+ ", isLoginOrNot=" + isLoginOrNot + ", status=" + status
				+ ", sessionId=" + sessionId + ", host_uid=" + host_uid
				+ ", hout_cid=" + hout_cid + ", users=" + users + "]";
	}
	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}
		
	public String getGroupSign() {
		return groupSign;
	}

	public int getAllUsersNumber() {
		return allUsersNumber;
	}

	public int getOnlineNumber() {
		return onlineNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public void setGroupSign(String groupSign) {
		this.groupSign = groupSign;
	}

	public void setAllUsersNumber(int allUsersNumber) {
		this.allUsersNumber = allUsersNumber;
	}

	public void setOnlineNumber(int onlineNumber) {
		this.onlineNumber = onlineNumber;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	public boolean isLoginOrNot() {
		return isLoginOrNot;
	}


	public void setLoginOrNot(boolean isLoginOrNot) {
		this.isLoginOrNot = isLoginOrNot;
	}


	public int getSessionId() {
		return sessionId;
	}


	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getHost_uid() {
		return host_uid;
	}

	public int getHout_cid() {
		return hout_cid;
	}

	public void setHost_uid(int host_uid) {
		this.host_uid = host_uid;
	}

	public void setHout_cid(int hout_cid) {
		this.hout_cid = hout_cid;
	}

	public List<User> getUsers() {
		return users;
	}

	/**
	 * Stores the reference as given. It does not update allUsersNumber, which only clone derives
	 * from the list.
	 */
	public void setUsers(List<User> users) {
		this.users = users;
	}   

}
