/*
 * Wraps an asynchronous user extension-info lookup. The constructor binds onGetUserInfoExt to the
 * user manager's event. asyGetUserDetail stores the uid and the task id returned by
 * updateUserExtInfo, and the handler ignores events for other task ids. On the matching event it
 * unbinds and delivers the first profile or a failure.
 */
package com.elretor.common.user;

import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;

public class GetUserDetail {

	int mUid;
	int mTaskId;
	private IGetUserDetailListener userDetailListener;

	public void setGetUserDetailListener(
			IGetUserDetailListener userDetailListener) {
		this.userDetailListener = userDetailListener;
	}

	public GetUserDetail() {
		bindEvent();
	}

	private void bindEvent() {
		IMOApp.getApp().getUserManager().evt_OnGetUsersInfoExt.Bind(this, "onGetUserInfoExt");
	}
	private void unBindEvent(){
		IMOApp.getApp().getUserManager().evt_OnGetUsersInfoExt.UnBind(this);
	}
	
	public void onGetUserInfoExt(UserProfileItem[] pProfileLists, Integer result, Integer taskId){
		// Before asyGetUserDetail runs, mTaskId is 0. The handler unbinds on the first match, so
		// each instance serves a single request.
		if(taskId == mTaskId){
			unBindEvent();
			// An empty or null list fails even when result is 0, and the result code is passed as
			// the error code.
			if(pProfileLists != null && pProfileLists.length > 0){
				if(result == 0){
					if(userDetailListener != null){
						userDetailListener.onGetUserDetail(pProfileLists[0]);
					}
				}
				else{
					if (userDetailListener != null) {
						userDetailListener.onFail(mUid, result, "");
					}
				}
			}
			else{
				if (userDetailListener != null) {
					userDetailListener.onFail(mUid, result, "");
				}
			}
		}
		
	}

	public int asyGetUserDetail(int uid) {
		mUid = uid;
		mTaskId = IMOApp.getApp().getUserManager().updateUserExtInfo(uid);
		return mTaskId;
	}

}
