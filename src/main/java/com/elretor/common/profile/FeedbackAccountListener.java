/*
 * Receives the feedback account's cid and uid, or a failure or timeout.
 */
package com.elretor.common.profile;

public interface FeedbackAccountListener {

	public void onGetFeedAccount(int cid, int uid);

	public void onFail(int errCode, String errorDes);

	public void onTimeOut();
}
