/*
 * Holds a result code, a transaction id, paging values and an array of UserBaseInfo from a batch
 * user lookup. The array can be set only through the constructor and is read back with getUsers.
 */
package com.elretor.network.packages.domain;

import com.elretor.dto.UserBaseInfo;

public class BatchGetStrangerInItem {
	private UserBaseInfo[] UsersInfo;
	private int endflag;
	private int totalNum;
	private int num;
	private int transid;
	private int ret;

	/**
	 * ret comes before transid in this argument list, and the array comes last.
	 */
	public BatchGetStrangerInItem(int ret, int transid, int endflag, int totalNum,
			int num, UserBaseInfo[] UsersInfo) {
		this.ret = ret;
		this.transid = transid;
		this.endflag = endflag;
		this.totalNum = totalNum;
		this.num = num;
		this.UsersInfo = UsersInfo;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("BatchGetStrangerInPacket [ret=" + ret + ", transid="
				+ transid + ", endflag=" + endflag);
		buffer.append(", totalNum=" + totalNum + ", num=" + num + "(");
		// Prints only the first num entries. num must not exceed the array's length, and those
		// entries must not be null, or toString throws.
		for (int i = 0; i < num; i++) {
			buffer.append(UsersInfo[i].toString());
		}
		buffer.append(")]");
		return buffer.toString();
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getTransid() {
		return transid;
	}

	public void setTransid(int trainsid) {
		this.transid = trainsid;
	}

	public int getEndflag() {
		return endflag;
	}

	public void setEndflag(int endflag) {
		this.endflag = endflag;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public UserBaseInfo[] getUsers() {
		return UsersInfo;
	}

}
