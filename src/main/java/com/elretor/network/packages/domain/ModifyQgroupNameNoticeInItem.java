/*
 * Holds a group number and its new name, filled through the two-argument constructor or the
 * setters.
 */
package com.elretor.network.packages.domain;

/**
 * 改群名通知
 */
public class ModifyQgroupNameNoticeInItem {
	private int qgroup_id;		// 群号
	private String qgroup_name;	// 群名称
	
	/**
	 * Leaves qgroup_id at 0 and qgroup_name null. toString then prints the word null for the name.
	 */
	public ModifyQgroupNameNoticeInItem() {	}
	public ModifyQgroupNameNoticeInItem(int qgroup_id,
			String qgroup_name) {
		this.qgroup_id = qgroup_id;
		this.qgroup_name = qgroup_name;
	}

	@Override
	public String toString() {
		return "ModifyQgroupNameNoticeInItem [qgroup_id=" + qgroup_id
				+ ", qgroup_name=" + qgroup_name + "]";
	}

	public int getQgroup_id() {
		return qgroup_id;
	}
	public void setQgroup_id(int qgroup_id) {
		this.qgroup_id = qgroup_id;
	}
	public String getQgroup_name() {
		return qgroup_name;
	}
	public void setQgroup_name(String qgroup_name) {
		this.qgroup_name = qgroup_name;
	}

	
}
