/*
 * Holds the transaction id, return value and group number of a destroy reply. They are filled by
 * the three-argument constructor or by the setters.
 */
package com.elretor.network.packages.domain;

public class DestoryTheQgroupInItem {
	private int transid;// 传输ID;
	private int ret;// 返回值;
	private int qgroup_id;// 群号;
	/**
	 * Leaves all three fields at 0 for callers that fill them through the setters.
	 */
	public DestoryTheQgroupInItem() {
	}
	public DestoryTheQgroupInItem(int transid, int ret, int qgroup_id) {
		this.transid = transid;
		this.ret = ret;
		this.qgroup_id = qgroup_id;
	}
	@Override
	public String toString() {
		return "DestoryTheQgroupInItem [transid=" + transid + ", ret=" + ret
				+ ", qgroup_id=" + qgroup_id + "]";
	}
	public int getTransid() {
		return transid;
	}
	public void setTransid(int transid) {
		this.transid = transid;
	}
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public int getQgroup_id() {
		return qgroup_id;
	}
	public void setQgroup_id(int qgroup_id) {
		this.qgroup_id = qgroup_id;
	}

	

}
