/*
 * Carries one contact decoded from a user list packet, filled by the ten-argument constructor or
 * by setters. The online type and group name sit outside that constructor and keep their defaults,
 * 0 and an empty string, until their setters run. Mobile also starts empty but is replaced by
 * whatever the constructor is given.
 */
package com.elretor.module.outercontact.model;

import java.io.Serializable;

public class OuterUserInfo implements Serializable {
    /**
     * Read only by toString; there is no getter for it.
     */
    private short operType;
    private int groupId;
    private int flag;
    private int cid;
    private int uid;
    private String userAccount;
    private String name;
    private int gender;
    /**
     * Empty rather than null when the no-argument constructor is used; the ten-argument
     * constructor overwrites it, including with null.
     */
    private String mobile = "";
	private String corpShortName;
    /**
     * Starts at 0 and only setType changes it.
     */
    private int type = 0;
    /**
     * Never set by either constructor, so a packet-built instance reports an empty name until
     * setGroupName is called.
     */
    private String groupName = "";

    /**
     * Leaves all ints 0, account, name and short name null, and mobile and group name empty.
     */
    public OuterUserInfo() {
		
	}
	
	public OuterUserInfo(short operType, int groupId, int flag, int cid,
			int uid, String userAccount, String name, int gender, String mobile, String corpShortName) {
		this.operType = operType;
		this.groupId = groupId;
		this.flag = flag;
		this.cid = cid;
		this.uid = uid;
		this.userAccount = userAccount;
		this.name = name;
		this.gender = gender;
		this.mobile = mobile;
		this.corpShortName = corpShortName;
	}


    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setCorpshortname(String corpShortName) {
        this.corpShortName = corpShortName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getCid() {
        return cid;
    }

    public int getUid() {
        return uid;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCorpshortname() {
        return corpShortName;
    }

    /**
     * The online state set by the status updates.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }
    
    @Override
    public String toString() {
    	return "OuterUserInfo [operType=" + operType + ", groupId=" + groupId
    			+ ", flag=" + flag + ", cid=" + cid + ", uid=" + uid
    			+ ", userAccount=" + userAccount + ", name=" + name
    			+ ", gender=" + gender + ", mobile=" + mobile 
    			+ ", corpshortname=" + corpShortName 
    			+ ", type=" + type + ", groupName=" + groupName + "]";
    }
}
