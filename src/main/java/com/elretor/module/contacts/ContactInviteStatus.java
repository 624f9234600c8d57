/*
 * ContactInviteStatus carries an invite result for one phone number: the number, normalized by
 * removing "+86", a status, a return code and an error message. equals and hashCode use all four
 * fields, and toString prints them for logging.
 */
package com.elretor.module.contacts;

import android.text.TextUtils;

/**
 * des:联系人邀请状态
 */
public class ContactInviteStatus {

    private String number;
    /**
     * Starts at 1 rather than 0, so a freshly built instance is unequal to one whose status was
     * explicitly set to 0.
     */
    private int status = 1;
    private int retCode;
    private String errMsg;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        // Same normalization as Contact.setMobileNumber: every "+86" is removed, while null or
        // empty input is kept as given.
        this.number = TextUtils.isEmpty(number) ? number : number.replace("+86", "");
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ContactInviteStatus that = (ContactInviteStatus) o;

        return status == that.status
            && retCode == that.retCode
            && (number != null ? number.equals(that.number) : that.number == null)
            && (errMsg != null ? errMsg.equals(that.errMsg) : that.errMsg == null);
    }

    @Override
    public int hashCode() {
        // Mixes the same four fields that equals compares, with a null number or errMsg
        // contributing 0.
        int result = number != null ? number.hashCode() : 0;
        result = 31 * result + status;
        result = 31 * result + retCode;
        result = 31 * result + (errMsg != null ? errMsg.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ContactInviteStatus{" +
            "number='" + number + '\'' +
            ", status=" + status +
            ", retCode=" + retCode +
            ", errMsg='" + errMsg + '\'' +
            '}';
    }
}
