/*
 * Holds the transaction id, return value and group number from a reply to leaving a group. These
 * can be set through the constructor or the setters.
 */
package com.elretor.network.packages.domain;

/**
 * 退群（自己退群）
 */
public class ExitQgroupInItem {
	private int transid;		// 传输ID
	private int ret;			// 返回值
	private int qgroup_id;		// 退出的群号
	
	public ExitQgroupInItem(int transid, int ret, int qgroup_id) {
		this.transid = transid;
		this.ret = ret;
		this.qgroup_id = qgroup_id;
	}

	/**
	 * Leaves all three fields at 0 so they can be filled through the setters.
	 */
	public ExitQgroupInItem() {	}

	@Override
	public String toString() {
		return "ExitQgroupInItem [transid=" + transid + ", ret=" + ret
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
