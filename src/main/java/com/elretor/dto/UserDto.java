/*
 * Wraps a UserBaseInfo for identity fields and adds a group id, stranger flag, status and user
 * type; cid, uid, sex, name and the accounts read and write the wrapped object.
 */
package com.elretor.dto;

public class UserDto {
    private int groupId;
    private boolean stranger;
    private int status;
    private UserBaseInfo userInfo;
    private int userType;

    public UserDto() {
        // userInfo is created here and never replaced, so the delegating accessors always have an
        // object to call.
        this.stranger = false;
        this.userInfo = new UserBaseInfo();
    }

    /**
     * Goes through UserBaseInfo.getCid, so a new UserDto, whose wrapped cid starts at 0, reports
     * Integer.MAX_VALUE.
     */
    public int getCid() {
        return this.userInfo.getCid();
    }

    public int getUid() {
        return this.userInfo.getUid();
    }

    public int getSex() {
        return this.userInfo.getSex();
    }

    public String getName() {
        return this.userInfo.getName();
    }

    public void setCid(int cid) {
        this.userInfo.setCid(cid);
    }

    public void setUid(int uid) {
        this.userInfo.setUid(uid);
    }

    public void setSex(int sex) {
        this.userInfo.setSex(sex);
    }

    public void setName(String name) {
        this.userInfo.setName(name);
    }

    public boolean isStranger() {
        return this.stranger;
    }

    public void setStranger(boolean isStranger) {
        this.stranger = isStranger;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getUserAccount() {
        return this.userInfo.getUserAccount();
    }

    public String getCorpAccount() {
        return this.userInfo.getCorpAccount();
    }

    public void setUserAccount(String userAccount) {
        this.userInfo.setUserAccount(userAccount);
    }

    /**
     * Identity values come from the wrapped UserBaseInfo through the getters, so the cid printed
     * is the mapped one, Integer.MAX_VALUE when unset.
     */
    public String toString() {
        return "User [cid=" + getCid() + ", uid=" + getUid() + ", sex=" + getSex() + ", name=" + getName() + ", status=" + this.status + ", isStranger=" + this.stranger + ", groupId=" + this.groupId + ", user_account=" + getUserAccount() + ", corp_account=" + getCorpAccount() + ",userType=" + this.userType + "]";
    }
}
