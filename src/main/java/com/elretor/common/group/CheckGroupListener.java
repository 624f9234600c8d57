/*
 * Callbacks for CheckUserGroupRequest: a yes/no check result, or a failed or unreadable reply.
 */
package com.elretor.common.group;

public interface CheckGroupListener {
	
	void onCheckGroup(int type, int groupId,int checkUid, boolean value);

	void onTimeOut(int type, int groupId,int checkUid);
}
