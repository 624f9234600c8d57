package com.elretor.message.model;

/**
 * A group message built on the sending side before it is stored in the QGroupMsgInfo table.
 */
public class QGroupMessage extends GroupMsgItem {

	public QGroupMessage() {
		super();
	}

	public QGroupMessage(int groupId, int fromCid, int fromUid, String msg, String date, String time, int type,
			int isRead, int isFailed, int isPlayed, long srvMsgId, int isAtMe, String msgGuid, int reCallFlag,
			String notice, String plainTxt, int direction, int srvTime) {
		super(groupId, fromCid, fromUid, msg, date, time, type, isRead, isFailed, isPlayed, srvMsgId, isAtMe,
				msgGuid, reCallFlag, notice, plainTxt, direction, srvTime);
		setTableType(TABLE_QGROUP);
	}

	@Override
	public GroupMsgItem createEmpty() {
		return new QGroupMessage();
	}
}
