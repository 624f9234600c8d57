/*
 * Outcomes of a creator change, each echoing the target uid, cid and phone.
 */
package com.elretor.common.organize;

public interface ChangeCorpCreaterCallback {
	void onTimeOut(int uid, int cid, String phone);
	void onChangeCorpCreater(int uid, int cid, String phone);
	void onFail(int uid, int cid, String phone, int retCode,
                String errMsg);
}
