/*
 * Records the result of inviting one phone number: the number, a status that starts at 1, a return
 * code and an error message. equals and hashCode cover all four fields.
 */
package com.elretor.module.contact;

import android.text.TextUtils;

public class ContactInviteStatus {
    //邀请手机号码
    private String number;
    //邀请状态
    private int status = 1;
    //邀请返回码
    private int retCode;
    //邀请返回错误信息
    private String errMsg;

    public void setNumber(String number) {
        // replace removes every "+86", not just a leading one: "+8613800000000" is stored as
        // "13800000000"; null or empty values are stored unchanged.
        if(!TextUtils.isEmpty(number)){
            number = number.replace("+86", "");
        }

        this.number = number;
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

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactInviteStatus other = (ContactInviteStatus) o;

        // Both the number and the error message are compared null-safely.
        return status == other.status && retCode == other.retCode &&
                !(number != null ? !number.equals(other.number) : other.number != null) &&
                !(errMsg != null ? !errMsg.equals(other.errMsg) : other.errMsg != null);

    }

    @Override
    public int hashCode() {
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
