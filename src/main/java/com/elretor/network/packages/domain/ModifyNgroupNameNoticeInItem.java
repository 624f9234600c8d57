/*
 * Holds a group id and its new name, set through the constructor or the setters. The no-argument
 * form leaves the name null.
 */
package com.elretor.network.packages.domain;

/**
 * 群组改名通知
 */
public class ModifyNgroupNameNoticeInItem {
	private int ngroup_id;			// 群ID
	private String ngroup_name;		// 群名
	
	public ModifyNgroupNameNoticeInItem() {	}
	public ModifyNgroupNameNoticeInItem(int ngroup_id,
			String ngroup_name) {
		this.ngroup_id = ngroup_id;
		this.ngroup_name = ngroup_name;
	}
	@Override
	public String toString() {
		// The label printed here is GetModifyNgroupNameNoticeInItem, not the class name, which
		// matters when searching logs.
		return "GetModifyNgroupNameNoticeInItem [ngroup_id=" + ngroup_id
				+ ", ngroup_name=" + ngroup_name + "]";
	}
	public int getNgroup_id() {
		return ngroup_id;
	}
	public void setNgroup_id(int ngroup_id) {
		this.ngroup_id = ngroup_id;
	}
	public String getNgroup_name() {
		return ngroup_name;
	}
	public void setNgroup_name(String ngroup_name) {
		this.ngroup_name = ngroup_name;
	}

}
