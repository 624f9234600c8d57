/*
 * Holds one batch of MayKnowInfo entries plus an end flag. The flag defaults to 0, and isEnd is
 * true only when it equals 1.
 */
package com.elretor.common.mayknow;

import java.util.List;

public class MayKnowNotice {
	private List<MayKnowInfo> knowInfos;
	private int endFlag;

	public MayKnowNotice(List<MayKnowInfo> knowInfos) {
		this.knowInfos = knowInfos;
	}

	public List<MayKnowInfo> getKnowInfos() {
		return knowInfos;
	}

	public void setKnowInfos(List<MayKnowInfo> knowInfos) {
		this.knowInfos = knowInfos;
	}

	public int getEndFlag() {
		return endFlag;
	}

	public void setEndFlag(int endFlag) {
		this.endFlag = endFlag;
	}
	public boolean isEnd(){
		return this.endFlag == 1;
	}
}
