/*
 * Holds one new-contact notice: cid and uid, remark name, name, mobile number, gender, timestamp
 * and a read flag stored as an int. equals and hashCode cover all eight fields, so two notices are
 * equal only when every field matches, timestamp and read state included.
 */
package com.elretor.module.phonebook;

/**
 * 新增联系人的消息数据结构
 */
public class NewContactNotice {

    private int cid;
    private int uid;
    private String remarkName;
    private String name;
    private String mobile; // 手机号
    private int gender;
    private long timeStamp;
    /**
     * Stored as an int; isRead() reports true only for 1 and treats every other value, including
     * the default 0, as unread.
     */
    private int isRead = 0; // 默认为未读

    public boolean isRead() {
        return isRead == 1;
    }

    public void setIsRead(final int isRead) {
        this.isRead = isRead;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(final int cid) {
        this.cid = cid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(final int uid) {
        this.uid = uid;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(final String remarkName) {
        this.remarkName = remarkName;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(final String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(final int gender) {
        this.gender = gender;
    }

    /**
     * The mobile account of a new contact is its mobile number.
     */
    public String getMobileAccount() {
        return mobile;
    }

    public void setMobileAccount(final String mobileAccount) {
        this.mobile = mobileAccount;
    }

    /**
     * Alias that delegates to setTimeStamp.
     */
    public void setTimestamp(final long timeStamp) {
        setTimeStamp(timeStamp);
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(final long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means an instance of any subclass never equals a NewContactNotice.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final NewContactNotice that = (NewContactNotice) o;

        if (cid != that.cid) {
            return false;
        }
        if (uid != that.uid) {
            return false;
        }
        if (gender != that.gender) {
            return false;
        }
        if (timeStamp != that.timeStamp) {
            return false;
        }
        if (isRead != that.isRead) {
            return false;
        }
        // Null-safe string comparison: two null remarks count as equal, while a null and a
        // non-null do not.
        if (remarkName != null ? !remarkName.equals(that.remarkName) : that.remarkName != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        // The outer negation turns the mismatch test into the result, which is true only when both
        // mobiles are null or equal.
        return !(mobile != null ? !mobile.equals(that.mobile) : that.mobile != null);

    }

    @Override
    public int hashCode() {
        // Folds the same eight fields that equals compares, using multiplier 31, so equal notices
        // hash alike; a change to equals needs a matching change here.
        int result = cid;
        result = 31 * result + uid;
        result = 31 * result + (remarkName != null ? remarkName.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
        result = 31 * result + gender;
        // Folds the 64-bit timestamp into 32 bits by XOR-ing its high and low halves; for
        // 0x100000002 the halves are 1 and 2, giving 3.
        result = 31 * result + (int) (timeStamp ^ (timeStamp >>> 32));
        result = 31 * result + isRead;
        return result;
    }

    @Override
    public String toString() {
        return "NewContactNotice{" +
                "cid=" + cid +
                ", uid=" + uid +
                ", remarkName='" + remarkName + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gender=" + gender +
                ", timeStamp=" + timeStamp +
                ", isRead=" + isRead +
                '}';
    }
}
