/*
 * Plain value object for one search result, carrying type, cid, uid, group id, name, simpleY and
 * fullY strings, a stranger flag and gender. All nine fields are set in the constructor and can be
 * changed later through setters.
 */
package com.elretor.dto;

public class SearchGroupInfoDto {

	private int type;
	private int cid;
	private int uid;
	private int groupId; //群id
	private String name;
	private String simpleY;
	private String fullY;
	private boolean isStranger; // 是否为陌生人
	private int gender; // 性别

	
	/**
	 * simpleY and fullY are adjacent String parameters, so passing them in swapped order still
	 * compiles and stores them in the wrong fields.
	 */
	public SearchGroupInfoDto(int type, int cid, int uid, int groupId,
			String name, String simpleY,String fullY, boolean isStranger, int gender) {
		super();
		this.type = type;
		this.cid = cid;
		this.uid = uid;
		this.groupId = groupId;
		this.name = name;
		this.simpleY = simpleY;
		this.fullY = fullY;
		this.isStranger = isStranger;
		this.gender = gender;
	}


	/**
	 * Lists all nine fields in declaration order.
	 */
	@Override
	public String toString() {
		return "SearchGroupInfoDto [type=" + type + ", cid=" + cid + ", uid="
				+ uid + ", groupId=" + groupId + ", name=" + name
				+ ", simpleY=" + simpleY + ", fullY=" + fullY
				+ ", isStranger=" + isStranger + ", gender=" + gender + "]";
	}


	public String getFullY() {
		return fullY;
	}

	public void setFullY(String fullY) {
		this.fullY = fullY;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public int getCid() {
		return cid;
	}


	public void setCid(int cid) {
		this.cid = cid;
	}


	public int getUid() {
		return uid;
	}


	public void setUid(int uid) {
		this.uid = uid;
	}


	public int getGroupId() {
		return groupId;
	}


	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getSimpleY() {
		return simpleY;
	}


	public void setSimpleY(String simpleY) {
		this.simpleY = simpleY;
	}


	/**
	 * The boolean field isStranger is read through isStranger() and written through setStranger().
	 */
	public boolean isStranger() {
		return isStranger;
	}


	public void setStranger(boolean isStranger) {
		this.isStranger = isStranger;
	}


	public int getGender() {
		return gender;
	}


	public void setGender(int gender) {
		this.gender = gender;
	}
	
	
	
}
