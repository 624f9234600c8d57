/*
 * Outcome callbacks of CheckContactCmd, each given the uid that was checked.
 */
package com.elretor.common.contact;

public interface ContactCheckListener {
    public void onCheck(int contactId, boolean isContact);

    public void onFail(int contactId, int resultCode, String errMsg);

    public void onTimeOut(int contactId);
}
