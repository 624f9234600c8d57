package com.elretor.common.contacts;

import com.elretor.common.contact.BaseContactResult;

/**
 * The answer to a change of a contact's remark name (type 5).
 */
public class AlterContactRemarkNameResult extends BaseContactResult {
    private int uid;
    private String remarkName;

    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getRemarkName() { return remarkName; }
    public void setRemarkName(String remarkName) { this.remarkName = remarkName; }
}
