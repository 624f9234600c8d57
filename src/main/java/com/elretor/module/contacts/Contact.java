/*
 * Contact holds one contact's profile fields and derives display values from them. getShowName
 * prefers the remark name over name, and getSimplePY prefers rnSimplePY over the simple pinyin of
 * the attached UserBaseInfo. setMobileNumber strips "+86" before storing. equals and hashCode
 * cover identity and profile fields but leave out time, the two UI flags and both rn pinyin
 * fields, so those can change without altering equality.
 */
package com.elretor.module.contacts;

import android.text.TextUtils;

import com.elretor.dto.UserBaseInfo;

/**
 * des:联系人信息
 */

public class Contact {

    private int uid;
    private int groupId;
    private String name;                    //该字段由客户端判断，在用户没有设置remark_name时，客户端需要采用该字段的值
    private String remarkName;
    private int gender;
    private int origin;
    private String mobileAccount;
    private String mobileNumber;
    private short operType;
    private String pinyin;
    private UserBaseInfo ubInfo;
    /**
     * Unlike isShowInviting and isAdding, this flag takes part in equals and hashCode, so toggling
     * it on an instance held in a hash-based collection breaks lookups.
     */
    private boolean added;
    /**
     * Not used by equals, hashCode or toString.
     */
    private int time;

    /**
     * rnSimplePY takes precedence in getSimplePY; neither this field nor rnFullPY is part of
     * equals, hashCode or toString.
     */
    private String rnSimplePY;
    private String rnFullPY;


    /**
     * Falls back to the UserBaseInfo value only when rnSimplePY is null or empty, and returns ""
     * rather than null when no UserBaseInfo is attached.
     */
    public String getSimplePY() {
        if (!TextUtils.isEmpty(rnSimplePY)) {
            return rnSimplePY;
        } else {
            return ubInfo == null ? "" : ubInfo.getSimplePY();
        }
    }


    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    public boolean getIsShowInviting() {
        return isShowInviting;
    }

    public void setIsShowInviting(boolean isShowInviting) {
        this.isShowInviting = isShowInviting;
    }

    /**
     * Defaults to false and is excluded from equals and hashCode, as is isAdding below.
     */
    private boolean isShowInviting = false;

    public boolean getIsAdding() {
        return isAdding;
    }

    public void setIsAdding(boolean isAdding) {
        this.isAdding = isAdding;
    }

    private boolean isAdding = false;

    public boolean getIsAdded() {
        return added;
    }

    public void setIsAdded(boolean added) {
        this.added = added;
    }

    public UserBaseInfo getUserBaseInfo() {
        return ubInfo;
    }

    public void setUserBaseInfo(UserBaseInfo ubInfo) {
        this.ubInfo = ubInfo;
    }

    public String getPinYin() {
        return pinyin;
    }

    public void setPinYin(String pinyin) {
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
     * Any empty remark falls through to name: with remarkName "" and name "A" the result is "A".
     * When both are unset, the result is name's null.
     */
    public String getShowName() {
        return !TextUtils.isEmpty(remarkName) ? remarkName : name;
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

    public String getRnSimplePY() {
        return rnSimplePY;
    }

    public void setRnSimplePY(String rnSimplePY) {
        this.rnSimplePY = rnSimplePY;
    }

    public String getRnFullPY() {
        return rnFullPY;
    }

    public void setRnFullPY(String rnFullPY) {
        this.rnFullPY = rnFullPY;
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
        // replace removes every occurrence of "+86", not only a leading one, so "+86123" is stored
        // as "123". Null or empty input is stored unchanged, which avoids calling replace on null.
        this.mobileNumber = TextUtils.isEmpty(mobileNumber) ? mobileNumber : mobileNumber.replace("+86", "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Contact contact = (Contact) o;

        // Compares every field that hashCode mixes in, keeping the two consistent; time,
        // isShowInviting, isAdding, rnSimplePY and rnFullPY are ignored.
        return uid == contact.uid
            && groupId == contact.groupId
            && gender == contact.gender
            && origin == contact.origin
            && operType == contact.operType
            && added == contact.added
            && (name != null ? name.equals(contact.name) : contact.name == null)
            && (remarkName != null ? remarkName.equals(contact.remarkName) : contact.remarkName == null)
            && (mobileAccount != null ? mobileAccount.equals(contact.mobileAccount) : contact.mobileAccount == null)
            && (mobileNumber != null ? mobileNumber.equals(contact.mobileNumber) : contact.mobileNumber == null)
            && (pinyin != null ? pinyin.equals(contact.pinyin) : contact.pinyin == null)
            && (ubInfo != null ? ubInfo.equals(contact.ubInfo) : contact.ubInfo == null);

    }

    @Override
    public int hashCode() {
        // Combines the same twelve fields as equals with the usual multiply-by-31 chain; null
        // strings and a null ubInfo contribute 0, and added contributes 1 or 0.
        int result = uid;
        result = 31 * result + groupId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (remarkName != null ? remarkName.hashCode() : 0);
        result = 31 * result + gender;
        result = 31 * result + origin;
        result = 31 * result + (mobileAccount != null ? mobileAccount.hashCode() : 0);
        result = 31 * result + (mobileNumber != null ? mobileNumber.hashCode() : 0);
        result = 31 * result + (int) operType;
        result = 31 * result + (pinyin != null ? pinyin.hashCode() : 0);
        result = 31 * result + (ubInfo != null ? ubInfo.hashCode() : 0);
        result = 31 * result + (added ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Omits time, the inviting and adding flags, and the rn pinyin fields.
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
