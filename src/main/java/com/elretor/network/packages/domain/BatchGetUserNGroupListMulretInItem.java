/*
 * Holds a batch of DialogueInfo entries along with a transaction id, return value, end flag, total
 * count and the count for this batch. Values arrive through the all-fields constructor or the
 * setters, and the list is kept and returned by reference.
 */
package com.elretor.network.packages.domain;
import com.elretor.network.offline.DialogueInfo;

import java.util.List;

/**
 * IM设备获取用户所有群列表（多返回值）
 */
public class BatchGetUserNGroupListMulretInItem {
	private int unTransID;
	private int unRet;
	private int unEndflag;
	private int unTotalNum;
	private int unNum;
	
	private List<DialogueInfo> infos;

	/**
	 * Leaves every int at 0 and infos null until the setters are called.
	 */
	public BatchGetUserNGroupListMulretInItem() {}
	/**
	 * Arguments follow field order, with the list last.
	 */
	public BatchGetUserNGroupListMulretInItem(int unTransID, int unRet, int unEndflag, int unTotalNum, int unNum,
			List<DialogueInfo> infos) {
		this.unTransID = unTransID;
		this.unRet = unRet;
		this.unEndflag = unEndflag;
		this.unTotalNum = unTotalNum;
		this.unNum = unNum;
		this.infos = infos;
	}

	@Override
	public String toString() {
		// The concatenation prints infos through the list's own toString, or the word null if it
		// is unset.
		return "BatchGetUserNGroupListMulretInItem [unTransID=" + unTransID + ", unRet=" + unRet + ", unEndflag="
				+ unEndflag + ", unTotalNum=" + unTotalNum + ", unNum=" + unNum + ", infos=" + infos + "]";
	}

	public int getUnTransID() {
		return unTransID;
	}

	public void setUnTransID(int unTransID) {
		this.unTransID = unTransID;
	}

	public int getUnRet() {
		return unRet;
	}

	public void setUnRet(int unRet) {
		this.unRet = unRet;
	}

	public int getUnEndflag() {
		return unEndflag;
	}

	public void setUnEndflag(int unEndflag) {
		this.unEndflag = unEndflag;
	}

	public int getUnTotalNum() {
		return unTotalNum;
	}

	public void setUnTotalNum(int unTotalNum) {
		this.unTotalNum = unTotalNum;
	}

	public int getUnNum() {
		return unNum;
	}

	public void setUnNum(int unNum) {
		this.unNum = unNum;
	}

	public List<DialogueInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<DialogueInfo> infos) {
		this.infos = infos;
	}
	
}
