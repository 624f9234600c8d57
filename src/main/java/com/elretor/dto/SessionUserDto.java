/*
 * Extends GroupUserDbItem with a UserBaseInfo that holds the user's name, mobile, account, sex and
 * simple pinyin. Those getters and setters all forward to that object.
 */
package com.elretor.dto;

import com.elretor.db.entity.GroupUserDbItem;

/**
 * 用户基本信息，参与会话用到
 */
public class SessionUserDto extends GroupUserDbItem {

	private UserBaseInfo ub = new UserBaseInfo();

	public UserBaseInfo getUserBaseInfo() {
		// A uid of 0 is treated as not yet filled, so the first call copies uid and cid from the
		// inherited item. Other accessors skip this step.
		if (ub.getUid() == 0) {
			ub.setUid(this.getUId());
			ub.setCid(this.getCId());
		}
		return ub;
	}

	/**
	 * Replaces the whole object. If null is passed, every forwarding accessor except getSimplePy
	 * will throw.
	 */
	public void setUserBaseInfo(UserBaseInfo ub) {
		this.ub = ub;
	}

	public String getUserName() {
		return ub.getName();
	}

	public void setUserName(String userName) {
		this.ub.setName(userName);
	}

	public String getMobile() {
		return ub.getMobile();
	}

	public void setMobile(String mMobile) {
		this.ub.setMobile(mMobile);
	}

	public String getUser_account() {
		return ub.getUser_account();
	}

	public void setUser_account(String user_account) {
		this.ub.setUser_account(user_account);
	}

	public int getSex() {
		return ub.getSex();
	}

	public void setSex(int sex) {
		ub.setSex(sex);
	}

	public void setUserSimPY(String simplePY) {
		ub.setSimplePYName(simplePY);
	}

	public String getSimplePy() {
		// Only this getter guards against a null ub, returning an empty string.
		return ub == null ? "" : ub.getSimplePY();
	}
}
