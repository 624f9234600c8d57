package com.elretor.common.corp;

import com.elretor.message.model.StatusItem;

/**
 * Outcome of one invite request. InviteJoinCorpTask sets resultCode, phone, userName and
 * inviteFlag on both success and failure. Link fields, uid and cid come from the optional datas
 * object. message is null on failure unless the code was 14.
 */
public class InviteResult {
    private int resultCode;
    private String userName;
    private String phone;
    private boolean inviteFlag;
    private int uid;
    private int cid;
    private String linkCode;
    private String linkUrl;
    private String smsStr;
    private String cardStr;
    private StatusItem message;
    public int getResultCode() {
        return resultCode;
    }
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public void setInviteFlag(boolean inviteFlag) {
		this.inviteFlag = inviteFlag;
	}
	public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public int getCid() {
        return cid;
    }
    public void setCid(int cid) {
        this.cid = cid;
    }
    public String getLinkUrl() {
        return linkUrl;
    }
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
    public String getSmsStr() {
        return smsStr;
    }
    public void setSmsStr(String smsStr) {
        this.smsStr = smsStr;
    }
    public void setLinkCode(String linkCode) {
        this.linkCode = linkCode;
    }
    public StatusItem getMessage() {
        return message;
    }
    public void setMessage(StatusItem message) {
        this.message = message;
    }
    public String getCardStr() {
        return cardStr;
    }
    public void setCardStr(String cardStr) {
        this.cardStr = cardStr;
    }
    

    // names used by the invite screens
    public int getErrorCode() { return getResultCode(); }
    public int getUserId() { return getUid(); }
    public String getNumber() { return getPhone(); }
    /** The SMS text to send the invitee. */
    public String getSendContent() { return getSmsStr(); }
    /** The stored invite status of the number (null when the reply stored none). */
    public StatusItem getInviteInfo() { return getMessage(); }
    /** How many were invited: the stored status's count (1 when the server named the user). */
    public int getInvitedCount() { return message == null ? 0 : message.getCount(); }
    /** The message looked up for the result code (kept in userName). */
    public String getErrorMsg() { return getUserName(); }
}
