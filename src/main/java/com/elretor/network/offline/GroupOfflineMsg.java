/*
 * Holds one offline group message: its type, the sender's cid and uid, a time, a message id and
 * the text. The constructor sets every field once, and the values are read back only through
 * toString.
 */
package com.elretor.network.offline;

public class GroupOfflineMsg {

	private int type;

	private int fromCid;

	private int fromUid;

	private int time;

	private int msgId;

	private String msg;

	/**
	 * The first argument sets type and the fourth sets time. The two are easy to swap because
	 * their parameter names differ by a single digit.
	 */
	public GroupOfflineMsg(int mt, int fc, int fu, int mt2, int msgid, String msg) {
		this.type = mt;
		this.fromCid = fc;
		this.fromUid = fu;
		this.time = mt2;
		this.msgId = msgid;
		this.msg = msg;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("GroupOfflineMsg [");
		builder.append("type=");
		builder.append(type);
		builder.append(", ");

		builder.append("from_cid=");
		builder.append(fromCid);
		builder.append(", ");

		builder.append("from_uid=");
		builder.append(fromUid);
		builder.append(", ");

		builder.append("time=");
		builder.append(time);
		builder.append(", ");

		builder.append("msgid=");
		builder.append(msgId);
		builder.append(", ");

		builder.append("msg=");
		builder.append(msg);
		builder.append("]");
		return builder.toString();
	}

}
