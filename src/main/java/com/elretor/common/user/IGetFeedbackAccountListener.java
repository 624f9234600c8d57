/*
 * GetFeedbackAccount reports a found pair, a server failure or a transport failure.
 */
package com.elretor.common.user;

public interface IGetFeedbackAccountListener {

	void onGetFeedAccount(int cid, int uid);
	void onFail(int ret, String errMsg);
	void onTimeOut();

}
