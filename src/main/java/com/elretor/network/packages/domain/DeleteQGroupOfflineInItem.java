/*
 * Pairs a transaction id with a return value from a delete reply, and toString shows both.
 */
package com.elretor.network.packages.domain;

public class DeleteQGroupOfflineInItem {
	private int transid;
	private int ret;

	public DeleteQGroupOfflineInItem(int transid, int ret) {
		this.transid = transid;
		this.ret = ret;
	}
	/**
	 * Leaves both fields at 0 until they are set.
	 */
	public DeleteQGroupOfflineInItem() {}

	@Override
	public String toString() {
		return "DeleteQGroupOfflineInItem [transid=" + transid + ", ret=" + ret
				+ "]";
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

}
