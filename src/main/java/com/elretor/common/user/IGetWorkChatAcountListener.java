/*
 * GetWorkChatAcountByPhone reports found ids, failures coded -1, or unregistered numbers.
 */
package com.elretor.common.user;

public interface IGetWorkChatAcountListener {

	void onGetWorkChat(int uid, int cid, String number);
	void onFail(int ret, String errMsg);
	void unRegister(String number);

}
