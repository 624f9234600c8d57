/*
 * Gathers the inputs for creating a question-and-answer group: an int property, a name, an
 * announcement, and one cid/uid pair kept in the inner UserIds object. Each item creates its own
 * UserIds when it is constructed.
 */
package com.elretor.db.entity;

//问答群属性
public class QGroupCreateItem {

	private int property = 0;
	private String qgroup_name = "";
	private String qgroup_announcement = "";
	private int num;

	private UserIds ids = new UserIds();

	public QGroupCreateItem() {

	}

	public int GetProperty() {
		return property;
	}

	public String GetGroupName() {
		return qgroup_name;
	}

	public String GetGroupAnnounce() {
		return qgroup_announcement;
	}

	public void SetGroupPropery(int property) {
		this.property = property;
	}

	public void SetGroupName(String name) {
		this.qgroup_name = name;
	}

	public void SetGroupAnnoucement(String an) {
		this.qgroup_announcement = an;
	}

	/**
	 * Overwrites the single stored pair, so only the last cid/uid given is kept.
	 */
	public void SetIds(int cid, int uid) {
		ids.cid = cid;
		ids.uid = uid;
	}

	/**
	 * A non-static inner class, so each UserIds holds a reference to its enclosing item; its
	 * private fields can still be written by the outer class, as SetIds does.
	 */
	public class UserIds {
		private int cid;
		private int uid;
	}
}
