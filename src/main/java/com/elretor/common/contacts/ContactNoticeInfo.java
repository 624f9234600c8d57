package com.elretor.common.contacts;
import com.elretor.common.contact.ContactResult;

public class ContactNoticeInfo {

	/**
	 * Null is refused because getType and setType dereference result.
	 */
	public ContactNoticeInfo(ContactResult result) {
		if (result == null) {
			throw new IllegalArgumentException("ContactResult 不能为空");
		}
		this.result = result;
	}
	private int type = 0; // 默认0

	// 结果对象
	private ContactResult result;

	/**
	 * Reads from result, so subclasses such as InviteContactsResult decide the value.
	 */
	public int getType() {
		return result.getType();
	}

	public void setType(int type) {
		this.result.setType(type);
	}

	public ContactResult getResult() {
		return result;
	}

	public void setResult(ContactResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "type = " + type + "result : [" + result + "]";
	}
}
