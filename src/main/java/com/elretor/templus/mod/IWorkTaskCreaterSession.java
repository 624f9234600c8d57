/*
 * Contract for creating a named session from a list of users; the listener gets the new session id
 * or an error number, plus invite success and failure reports per session id.
 */
package com.elretor.templus.mod;

import com.elretor.dto.UserBaseInfo;

import java.util.List;

public interface IWorkTaskCreaterSession {
	
	public void setOnTaskCreaterSessionListener(OnTaskCreaterSessionListener listener);
	
	public void createrSession(String name, List<UserBaseInfo> users);
	
	public interface OnTaskCreaterSessionListener {
		public void onCreaterSuccess(int sessionId);
		public void onCreaterFailed(int errnum);
		public void onInviteSuccess(int sessionId);
		public void onInviteFail(int sessionId);
	}

}
