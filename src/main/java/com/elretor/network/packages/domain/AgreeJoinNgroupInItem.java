/*
 * Holds three ints from a reply: transaction id, return value and group id. They are set through
 * the constructor or the setters, and toString prints them in that same order.
 */
package com.elretor.network.packages.domain;

/**
 * 回复同意加入群（同意别人邀请自己加入群）
 */
public class AgreeJoinNgroupInItem {
	private int transid; // 传输ID
	private int ret; // 返回值
	private int ngroup_id; // 群ID
	
	/**
	 * Arguments map to fields in order: transid, ret, ngroup_id.
	 */
	public AgreeJoinNgroupInItem(int transid, int ret, int ngroup_id) {
		this.transid = transid;
		this.ret = ret;
		this.ngroup_id = ngroup_id;
	}

	@Override
	public String toString() {
		return "AgreeJoinNgroupInItem [transid=" + transid + ", ret=" + ret
				+ ", ngroup_id=" + ngroup_id + "]";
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


	public int getNgroup_id() {
		return ngroup_id;
	}


	public void setNgroup_id(int ngroup_id) {
		this.ngroup_id = ngroup_id;
	}

	
}
