package com.elretor.common;

/**
 * A message between screens: its data, the receiver it is meant for (where, e.g. a screen's
 * name) and its kind (what). sendMessage passes it to the registered receivers
 * (CommunicationManage) until one takes it.
 */
public class IMOInternalMsg {

	public Object obj;
	public String where;
	public int what;

	public IMOInternalMsg(Object obj, String where, int what) {
		this.obj = obj;
		this.where = where;
		this.what = what;
	}

	public void sendMessage() {
		CommunicationManage.getInstance().sendIMOMessge(this);
	}
}
