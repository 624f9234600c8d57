/*
 * Receives a phone-number lookup result: the found uid and cid, a not-found, or a failure.
 */
package com.elretor.common.profile;

public interface WorkChatListener {

    public void onGetWorkChat(int  uid, int cid, String phoneNumber);

    public void onNotFound(String phoneNumber);

    public void onFail(int errorCode, String errorMessage);
}
