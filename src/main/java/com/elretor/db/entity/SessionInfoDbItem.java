/*
 * Session record built entirely by GroupInfoDbItem, with getSessionId returning its group id.
 */
package com.elretor.db.entity;

import com.elretor.util.LogFactory;

public class SessionInfoDbItem extends GroupInfoDbItem{
	public SessionInfoDbItem() {
		super();
	}
	public SessionInfoDbItem(int nGroupId, String sName,
			String sAnnouncement, int nHostCid, int nHostUid, int nDisplayId,
			int nMsgSetting, int nTotalUserCnt, int nUserListUc) {
		super(nGroupId, sName, sAnnouncement, nHostCid, nHostUid, nDisplayId,
				nMsgSetting, nTotalUserCnt, nUserListUc);
		
		// Runs after the superclass constructor, so the log shows the fields that constructor has
		// set.
		LogFactory.d("SessionInfoDbItem", toString());
	}	
	
	public int getSessionId() {
		return getGroupId();
	}

}
