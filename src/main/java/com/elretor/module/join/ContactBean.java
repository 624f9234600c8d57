package com.elretor.module.join;

/**
 * One phone-book number offered for an invitation. state: 0 not invited, 1 invite being sent,
 * 2 invited.
 */
public class ContactBean {
    private String desplayName;
    private String phoneNum;
    private String sortKey;
    private Long photoId;
    private String lookUpKey;
    private int state;
    /** Initials of the name, upper case; empty when the name has none. */
    private String pinyin = "";
    private String chinesePinYin = "";

    public String getDesplayName() {
        return desplayName;
    }

    public void setDesplayName(String desplayName) {
        this.desplayName = desplayName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getChinesePinYin() {
        return chinesePinYin;
    }

    public void setChinesePinYin(String chinesePinYin) {
        this.chinesePinYin = chinesePinYin;
    }
}
