/*
 * Reports a ring request's outcome: success, timeout, or server failure with its code and message.
 */
package com.elretor.module.workmeeting;

public interface IWorkRingBanzaiListener {
    void onRequestSuccess(String userName, int cid, int uid);

    void onTimeOut(String userName, int cid, int uid);

    void onFailed(String userName, int cid, int uid, int errCode, String errMsg);
}
