/*
 * A recent-group list row on GroupMsgItem whose priority is the inherited group id, so setPriority
 * and setGroupId change one value. createEmpty delegates to newInstance, so a subclass that
 * overrides newInstance also changes what createEmpty returns.
 */
package com.elretor.message.model;

/**
 * 最近联系列表项
 */
public class RecentGroupItem extends GroupMsgItem {

    public int getPriority() {
        return getGroupId();
    }

	public void setPriority(int priority) {
		this.setGroupId(priority);
	}
	
	@Override
	public GroupMsgItem createEmpty() {
		return newInstance();
	}

    /**
     * 初始化一个空的记录
     */
    public RecentGroupItem() {
    	
    }


	public RecentGroupItem(int lastAction, int groupId, int fromCid, String fromUid, String date, String time, int count, int isRead, int isFailed, int isPlayed, long srvMsgId, int isAtMe, String chatName, int reCallFlag, String notice, String fromName, int direction, int visible) {
		// Forwards all eighteen values unchanged.
		super(lastAction, groupId, fromCid, fromUid, date, time,  count,  isRead,  isFailed,  isPlayed,  srvMsgId,  isAtMe,  chatName,  reCallFlag,  notice,  fromName,  direction,  visible);
	}

	public RecentGroupItem newInstance() {
		return new RecentGroupItem();
	}

}
