/*
 * A mutable contact record holding ids, several name forms, account and phone fields, an attached
 * UserBaseInfo and the flags added, hidden and pinned. getDisplayName and getRemarkOrName choose
 * which name to show, each falling back when the preferred value is empty. equals and hashCode use
 * the same twelve fields and leave out displayName, nickname, hidden and pinned, so changing those
 * does not change equality or hash.
 */
package com.elretor.module.contact;

import android.text.TextUtils;

import com.elretor.dto.UserBaseInfo;

public class Contact {

	//联系人id
	private int uid;
	//组id
	private int groupId;
	//联系人名称
	private String name;
	//备注姓名
	private String remarkName;
	//显示名称
    private String displayName;
	//昵称
	private String nickname;
	//性别
	private int gender;
	//来源
	private int origin;
	//账号
	private String mobileAccount;
	//手机号码
	private String mobileNumber;
	//操作类型
	private short operType;
	//中文拼音
	private String pinyin;
	//联系人信息
	private UserBaseInfo ubInfo;

	//是否已添加
	private boolean added;

	//是否隐藏
	private boolean hidden = false;
	
	//是否置顶
	private boolean pinned = false;

	/**
	 * An explicit non-empty displayName wins; otherwise the short pinyin from ubInfo is used, or
	 * "" when there is no ubInfo.
	 */
	public String getDisplayName() {
        if(!TextUtils.isEmpty(displayName)){
            return displayName;
        }else{
            return ubInfo == null?"":ubInfo.getSimplePY();
        }
    }

	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public UserBaseInfo getUbInfo() {
		return ubInfo;
	}

	public void setUbInfo(UserBaseInfo ubInfo) {
		this.ubInfo = ubInfo;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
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

    /**
     * Prefers the remark name when it is non-empty; otherwise returns name, which may itself be
     * null.
     */
    public String getRemarkOrName(){
        String remarkOrName = null;
        if(!TextUtils.isEmpty(remarkName)){
            remarkOrName = remarkName;
        }else{
            remarkOrName = name;
        }
        return remarkOrName;
    }

	public void setName(String name) {
		this.name = name;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

    public void setDisplayName(String name){
        this.displayName = name;
    }

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public String getMobileAccount() {
		return mobileAccount;
	}

	public void setMobileAccount(String mobileAccount) {
		this.mobileAccount = mobileAccount;
	}

	public short getOperType() {
		return operType;
	}

	public void setOperType(short operType) {
		this.operType = operType;
	}

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Contact other = (Contact) o;

		// Each !(a != null ? !a.equals(b) : b != null) clause is true when both values are null or
		// both are equal, so null fields compare safely.
		return uid == other.uid
				&& groupId == other.groupId && gender == other.gender
				&& origin == other.origin && operType == other.operType
				&& added == other.added
				&& !(name != null ? !name.equals(other.name) : other.name != null)
				&& !(remarkName != null ? !remarkName.equals(other.remarkName) : other.remarkName != null)
				&& !(mobileAccount != null ? !mobileAccount.equals(other.mobileAccount) : other.mobileAccount != null)
                && !(mobileNumber != null ? !mobileNumber.equals(other.mobileNumber) : other.mobileNumber != null)
				&& !(pinyin != null ? !pinyin.equals(other.pinyin) : other.pinyin != null)
				&& !(ubInfo != null ? !ubInfo.equals(other.ubInfo) : other.ubInfo != null);

	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal contacts always hash alike; the short operType
		// simply widens to int.
		int result = uid;
		result = 31 * result + groupId;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (remarkName != null ? remarkName.hashCode() : 0);
		result = 31 * result + gender;
		result = 31 * result + origin;
		result = 31 * result + (mobileAccount != null ? mobileAccount.hashCode() : 0);
        result = 31 * result + (mobileNumber != null ? mobileNumber.hashCode() : 0);
		result = 31 * result + operType;
		result = 31 * result + (pinyin != null ? pinyin.hashCode() : 0);
		result = 31 * result + (ubInfo != null ? ubInfo.hashCode() : 0);
		result = 31 * result + (added ? 1 : 0);
		return result;
	}

	@Override
	public String toString() {
		// Lists the fields that equals compares; displayName, nickname, hidden and pinned are not
		// printed.
		return "Contact{" +
				"uid=" + uid +
				", groupId=" + groupId +
				", name='" + name + '\'' +
				", remarkName='" + remarkName + '\'' +
				", gender=" + gender +
				", origin=" + origin +
				", mobileAccount='" + mobileAccount + '\'' +
				", mobileNumber='" + mobileNumber + '\'' +
				", operType=" + operType +
				", pinyin='" + pinyin + '\'' +
				", ubInfo=" + ubInfo +
				", added=" + added +
				'}';
	}
}
