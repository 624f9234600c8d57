/*
 * Wraps a BaseContactResult, which the constructor requires to be non-null. The type is read and
 * written through that result rather than stored here.
 */
package com.elretor.common.contacts;
import com.elretor.common.contact.BaseContactResult;

public class ContactNoticeInfo {

	public ContactNoticeInfo(BaseContactResult result) {
		if (result == null) {
			throw new IllegalArgumentException("ContactResult 不能为空");
		}
		this.result = result;
	}
	private int type = 0; // 默认0

	// 结果对象
	private BaseContactResult result;

	public int getType() {
		return result.getType();
	}

	/**
	 * The type is written through to the result. Subclasses that return a constant from getType
	 * ignore it; for example, ListContactResult still reports 1.
	 */
	public void setType(int type) {
		this.result.setType(type);
	}

	public BaseContactResult getResult() {
		return result;
	}

	public void setResult(BaseContactResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "type = " + getType() + "result : [" + result + "]";
	}
}
