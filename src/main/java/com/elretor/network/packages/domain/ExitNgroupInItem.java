/*
 * Holds the transaction id, return value and group id of a reply to leaving a group.
 */
package com.elretor.network.packages.domain;

/**
 * 退出群组
 */
public class ExitNgroupInItem {
	private int transid;		// 传输ID
	private int unRet;			// 返回值
	private int ngroup_id;		// 群组ID
	
	/**
	 * The ret argument is stored in unRet, which getUnRet returns and toString prints under the
	 * label unRet. This class has no no-argument constructor.
	 */
	public ExitNgroupInItem(int transid, int ret, int ngroup_id) {
		this.transid = transid;
		this.unRet = ret;
		this.ngroup_id = ngroup_id;
	}

	@Override
	public String toString() {
		return "ExitNgroupInItem [transid=" + transid + ", unRet="
				+ unRet + ", ngroup_id=" + ngroup_id + "]";
	}

	public int getTransid() {
		return transid;
	}

	public void setTransid(int transid) {
		this.transid = transid;
	}

	public int getUnRet() {
		return unRet;
	}

	public void setUnRet(int unRet) {
		this.unRet = unRet;
	}

	public int getNgroup_id() {
		return ngroup_id;
	}

	public void setNgroup_id(int ngroup_id) {
		this.ngroup_id = ngroup_id;
	}
	
}
