/*
 * Links one member, identified by cid and uid, to a group id with a short role type and a flag;
 * all four core fields can be replaced through setters.
 */
package com.elretor.db.entity;

public class GroupUserDbItem {
	private int groupId;
	private int cid;
	private int uid;
	private short roleType;
	
	/**
	 * Starts at 1 under both constructors, since neither takes it; only setFlag changes it.
	 */
	private int flag =1;
	
	public GroupUserDbItem()
	{
		
	}
	
	public GroupUserDbItem(int groupId, int cid, int uid, short roleType)
	{
		this.groupId = groupId;
		this.cid = cid;
		this.uid = uid;
		this.roleType = roleType;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getCId() {
		return cid;
	}

	public int getUId() {
		return uid;
	}

	public short getRoleType() {
		return roleType;
	}
	
	public void setGroupId(int id)
	{
		groupId = id;
	}
	
	public void setCId(int id)
	{
		cid = id;
	}
	
	public void setUId(int id)
	{
		uid = id;
	}
	
	public void setRoleType(short role)
	{
		roleType = role;
	}
	
	public int getFlag() {
		return flag;
	}
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
}
