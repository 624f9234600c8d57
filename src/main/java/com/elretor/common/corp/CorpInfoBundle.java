package com.elretor.common.corp;

import com.elretor.db.entity.Dept;

import java.util.List;

/**
 * 公司信息集合
 * 
 */
public class CorpInfoBundle {
	/**
	 * 返回码
	 * 
	 */
	private int code = 0;

	/**
	 * Every list starts null and stays null until its setter runs, so callers must check before
	 * use.
	 */
	private List members = null;

	private List depts = null;

	/**
	 * 公司职员列表
	 * 
	 */
	private List staffs = null;

	/**
	 * 公司管理员列表
	 * 
	 */
	private List admins = null;

	/**
	 * 已经被移除的用户列表
	 * 
	 */
	private List removed = null;

	/**
	 * 待审核用户列表
	 * 
	 */
	private List pending = null;

	private List invited = null;

	/**
	 * 公司信息
	 * 
	 */
	private Dept corpInfo = null;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Null until setCorpInfo is called. code likewise stays 0 until set.
	 */
	public Dept getCorpInfo() {
		return corpInfo;
	}

	public void setCorpInfo(Dept corpInfo) {
		this.corpInfo = corpInfo;
	}

	public List getMembers() {
		return members;
	}

	public void setMembers(List members) {
		this.members = members;
	}

	public List getDepts() {
		return depts;
	}

	public void setDepts(List depts) {
		this.depts = depts;
	}

	public List getStaffs() {
		return staffs;
	}

	public void setStaffs(List staffs) {
		this.staffs = staffs;
	}

	public List getAdmins() {
		return admins;
	}

	public void setAdmins(List admins) {
		this.admins = admins;
	}

	public List getPending() {
		return pending;
	}

	public void setRemoved(List removed) {
		this.removed = removed;
	}

	public void setPending(List verification) {
		this.pending = verification;
	}

	public List getInvited() {
		return invited;
	}

	public void setInvited(List invited) {
		this.invited = invited;
	}


	// ---- the names CorpTreeManager reads (an update of one department: its record, the
	// sub-departments removed and added, the users deleted, added and updated, and the users whose
	// cache entries expire). Lists are never null here.
	private static List nonNull(List l) {
		return l == null ? new java.util.ArrayList() : l;
	}

	/** The update kind: 0 a department's data, 1 restart, 2 one failed, 3 all done, 4 a pushed change, 5/9/-3 status. */
	public int getType() {
		return code;
	}

	public Dept getDept() {
		return corpInfo;
	}

	public List getRemovedDepts() {
		return nonNull(depts);
	}

	public List getAddedDepts() {
		return nonNull(members);
	}

	public List getDeletedUsers() {
		return nonNull(admins);
	}

	public List getAddedUsers() {
		return nonNull(invited);
	}

	public List getUpdatedUsers() {
		return nonNull(staffs);
	}

	public List getExpiredUsers() {
		return nonNull(pending);
	}
}
