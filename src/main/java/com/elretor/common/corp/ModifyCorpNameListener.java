/*
 * Callbacks ModifyCorpNameTask uses for a failure with code and message, a success, or a timeout.
 */
package com.elretor.common.corp;

public interface ModifyCorpNameListener {
	public void onFailed(String corpName, int corpId, int userId, int errorCode, String errorMessage);
	public void onModifySuccess(String corpName, int corpId, int userId);
	public void onTimeOut(String corpName, int corpId, int userId);
}
