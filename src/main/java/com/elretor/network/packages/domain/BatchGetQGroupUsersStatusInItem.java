/*
 * Carries one batch of group member status data: a group id, a result code, the paging values
 * endflag, totalNum and num, and five int arrays of per-member values. The arrays are stored and
 * returned by reference, so a change made to an array after passing it in, or through a getter,
 * shows up in this object. Nothing here checks that the arrays share one length or that num
 * matches it.
 */
package com.elretor.network.packages.domain;

import java.util.Arrays;

public class BatchGetQGroupUsersStatusInItem {
	private int transid;
	private int ret;
	private int group_id;
	/**
	 * endflag and totalNum are shorts, so they cannot hold a value above 32767. num is an int.
	 */
	private short endflag;
	private short totalNum;
	private int num;
	private int[] cids;
	private int[] uids;
	private int[] status;
	private int[] userLastActiveTimes;
	private int[] userTypes;
	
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
	public int getGroup_id() {
		return group_id;
	}
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public short getEndflag() {
		return endflag;
	}
	public void setEndflag(short endflag) {
		this.endflag = endflag;
	}
	public short getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(short totalNum) {
		this.totalNum = totalNum;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int[] getCids() {
		return cids;
	}
	public void setCids(int[] cids) {
		this.cids = cids;
	}
	public int[] getUids() {
		return uids;
	}
	public void setUids(int[] uids) {
		this.uids = uids;
	}
	public int[] getStatus() {
		return status;
	}
	public void setStatus(int[] status) {
		this.status = status;
	}
	public int[] getUserLastActiveTimes() {
		return userLastActiveTimes;
	}
	public void setUserLastActiveTimes(int[] userLastActiveTimes) {
		this.userLastActiveTimes = userLastActiveTimes;
	}
	public int[] getUserTypes() {
		return userTypes;
	}
	public void setUserTypes(int[] userTypes) {
		this.userTypes = userTypes;
	}
	
	@Override
	public String toString() {
		// Arrays.toString prints each array's elements in brackets, or null for a null array, so
		// the text grows with the batch size.
		return "BatchGetQGroupUsersStatusInItem [transid=" + transid + ", ret="
				+ ret + ", group_id=" + group_id + ", endflag=" + endflag
				+ ", totalNum=" + totalNum + ", num=" + num + ", cids="
				+ Arrays.toString(cids) + ", uids=" + Arrays.toString(uids)
				+ ", status=" + Arrays.toString(status)
				+ ", userLastActiveTimes=" + Arrays.toString(userLastActiveTimes)
				+ ", userTypes=" + Arrays.toString(userTypes) + "]";
	}
	
	/**
	 * Takes its arguments in field order. The arrays are kept as passed, not copied.
	 */
	public BatchGetQGroupUsersStatusInItem(int transid, int ret, int group_id,
			short endflag, short totalNum, int num, int[] cids, int[] uids,
			int[] status, int[] userLastActiveTimes, int[] userTypes) {
		this.transid = transid;
		this.ret = ret;
		this.group_id = group_id;
		this.endflag = endflag;
		this.totalNum = totalNum;
		this.num = num;
		this.cids = cids;
		this.uids = uids;
		this.status = status;
		this.userLastActiveTimes = userLastActiveTimes;
		this.userTypes = userTypes;
	}
	
	
	
}
