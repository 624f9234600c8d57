package com.elretor.db.entity;

/**
 * One user's place in a department (a DeptUserInfo row): department, user and company ids, the
 * next user in the department, whether it is the user's default department and whether the
 * user is active.
 */
public class DeptUser implements Cloneable {

	private int dId;
	private int uId;
	private int cId;
	private int nextSiblingUid;
	private int defaultflag;
	private int active = 1;

	public DeptUser() {
	}

	public DeptUser deepClone() {
		try {
			return (DeptUser) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user's default (main) department has defaultflag 1. */
	public boolean isDefaultDeptUser() {
		return defaultflag == 1;
	}

	public boolean isActivated() {
		return active == 1;
	}

	public Integer getdId() {
		return Integer.valueOf(dId);
	}
	public void setdId(int v) {
		this.dId = v;
	}
	public void setdId(Integer v) {
		this.dId = v == null ? 0 : v.intValue();
	}

	public int getuId() {
		return uId;
	}
	public void setuId(int v) {
		this.uId = v;
	}
	public void setuId(Integer v) {
		this.uId = v == null ? 0 : v.intValue();
	}

	public int getcId() {
		return cId;
	}
	public int getCid() {
		return cId;
	}
	public void setcId(int v) {
		this.cId = v;
	}
	public void setcId(Integer v) {
		this.cId = v == null ? 0 : v.intValue();
	}
	public void setCid(int v) {
		this.cId = v;
	}
	public void setCid(Integer v) {
		this.cId = v == null ? 0 : v.intValue();
	}

	public int getNextSiblingUid() {
		return nextSiblingUid;
	}
	public void setNextSiblingUid(int v) {
		this.nextSiblingUid = v;
	}
	public void setNextSiblingUid(Integer v) {
		this.nextSiblingUid = v == null ? 0 : v.intValue();
	}

	public int getDefaultflag() {
		return defaultflag;
	}
	public void setDefaultflag(int v) {
		this.defaultflag = v;
	}
	public void setDefaultflag(Integer v) {
		this.defaultflag = v == null ? 0 : v.intValue();
	}

	public int getActive() {
		return active;
	}
	public void setActive(int v) {
		this.active = v;
	}
	public void setActive(Integer v) {
		this.active = v == null ? 0 : v.intValue();
	}

}
