/*
 * Holds one group's details as plain mutable fields: login result, id, name and info, host ids, a
 * session id, member counts, four int arrays and a list of User objects. Each setter stores its
 * argument and each getter returns the stored value, with no checks or computation. Only the user
 * list is prepared up front, created empty so that members can be appended one by one.
 */
package com.elretor.db.entity;
import com.elretor.dto.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QGroupItem {
	private boolean loginOk;
	private int     groupId;
	private String  groupInfo;
	private String  groupName;
	private int     host_cid;
	private int     host_uid;
	private int     qgroup_sessionid;
	private int     userNumber;
	private int     userOnlineNumber;
	private int[]   status; // online status and so on
	/**
	 * The four arrays are held by reference: setters keep the caller's array and getters return
	 * that same array, so changes on either side are shared. Each array is null until it is set.
	 */
	private int[]   cid;
	private int[]   uid;
	private int[] userType;

	private List<User> users;

	/**
	 * Starting users as an empty list lets addUser be called without a prior setUsers. setUsers
	 * swaps in the caller's list, and later addUser calls append to that list.
	 */
	public QGroupItem() {
		users = new ArrayList<User>();
	}

	public boolean isLoginOk() {
		return loginOk;
	}

	public void setLoginOk(boolean loginOk) {
		this.loginOk = loginOk;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(String groupInfo) {
		this.groupInfo = groupInfo;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int[] getCid() {
		return cid;
	}

	public int[] getUid() {
		return uid;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setCid(int[] cid) {
		this.cid = cid;
	}

	public void setUid(int[] uid) {
		this.uid = uid;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}
	
	public void addUser(User u){
		this.users.add(u);
	}
	

	/**
	 * Both counts are stored as given and are not derived from users or status.
	 */
	public int getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(int userNumber) {
		this.userNumber = userNumber;
	}

	public int getHost_cid() {
		return host_cid;
	}

	public void setHost_cid(int host_cid) {
		this.host_cid = host_cid;
	}

	public int getHost_uid() {
		return host_uid;
	}

	public void setHost_uid(int host_uid) {
		this.host_uid = host_uid;
	}

	public int getQgroup_sessionid() {
		return qgroup_sessionid;
	}

	public void setQgroup_sessionid(int qgroup_sessionid) {
		this.qgroup_sessionid = qgroup_sessionid;
	}

	public int[] getStatus() {
		return status;
	}

	public void setStatus(int[] status) {
		this.status = status;

	}

	public void setUserType(int[] userType) {
		this.userType = userType;
	}
	
	public int[] getUserType() {
		return userType;
	}

	/**
	 * Arrays print their contents through Arrays.toString, or null when unset.
	 */
	@Override
	public String toString() {
		return "GroupItem [loginOk=" + loginOk + ", groupId=" + groupId
				+ ", groupInfo=" + groupInfo + ", groupName=" + groupName
				+ ", host_cid=" + host_cid + ", host_uid=" + host_uid
				+ ", qgroup_sessionid=" + qgroup_sessionid + ", userNumber="
				+ userNumber + ", userOnlineNumber=" + userOnlineNumber
				+ ", cid=" + Arrays.toString(cid) + ", uid="
				+ Arrays.toString(uid) + ", status=" + Arrays.toString(status)
				+ ", userType=" + Arrays.toString(userType) + ", users="
				+ users + "]";
	}

	public int getUserOnlineNumber() {
		return userOnlineNumber;
	}

	public void setUserOnlineNumber(int userOnlineNumber) {
		this.userOnlineNumber = userOnlineNumber;
	}	
}
