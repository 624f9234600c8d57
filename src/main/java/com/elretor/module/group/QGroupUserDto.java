/*
 * Extends the group member record with a UserBaseInfo held in ub, and sends the name, pinyin,
 * mobile, account and sex accessors through that object instead of fields of its own.
 */
package com.elretor.module.group;

import com.elretor.db.entity.GroupUserDbItem;
import com.elretor.dto.UserBaseInfo;

public class QGroupUserDto extends GroupUserDbItem{
	public UserBaseInfo getUserBaseInfo() {
		// A uid of 0 counts as not yet filled, so the member's own uid and cid are copied into ub
		// on that read.
		if (ub.getUid() == 0){
		    ub.setUid(this.getUId());
		    ub.setCid(this.getCId());			
		}		
		return ub;
	}

	public void setUserBaseInfo(UserBaseInfo ub) {
		this.ub = ub;
	}

	public String getUserName() {
		return ub.getName();
	}

	public void setUserName(String userName) {
		ub.setName(userName);
	}

	public void setUserSimPY(String simPY) {
		ub.setSimplePYName(simPY);		
	}

	public String getMobile() {
		return ub.getMobile();
	}

	public void setMobile(String Mobile) {
		this.ub.setMobile(Mobile);
	}

	public String getUser_account() {
		return ub.getUser_account();
	}

	public void setUser_account(String user_account) {
		ub.setUser_account(user_account);
	}

	public int getSex() {
		return ub.getSex();
	}

	public void setSex(int sex) {
		ub.setSex(sex);
	}
	
	

	/**
	 * This starts non-null, but setUserBaseInfo can set it to null; getSimplePy is the one
	 * accessor that then returns an empty string.
	 */
	private UserBaseInfo ub = new UserBaseInfo();
	public String getSimplePy(){
		if (ub == null) return "";
		return ub.getSimplePY();
	}
	
}
