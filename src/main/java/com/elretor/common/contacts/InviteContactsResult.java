/*
 * Result of inviting contacts. It holds a return code, number, uid, name, the phone numbers sent
 * and a list of per-number invite statuses, and it reports fixed type 6.
 */
package com.elretor.common.contacts;
import com.elretor.common.contact.BaseContactResult;

import com.elretor.module.contacts.ContactInviteStatus;

import java.util.List;

public class InviteContactsResult extends BaseContactResult {

	// 邀请联系人返回
	private int retCode;

	private String number;

	private int uid;

	private String name;

	// 邀请联系人传过去的，返回去
	List<String> phoneNums;

	// 一个uid 对应 多个号码 状态
	private List<ContactInviteStatus> cis;

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getPhoneNums() {
		return phoneNums;
	}

	public void setPhoneNums(List<String> phoneNums) {
		this.phoneNums = phoneNums;
	}

	public List<ContactInviteStatus> getContactInviteStatus() {
		return cis;
	}

	public void setContactInviteStatus(List<ContactInviteStatus> cis) {
		this.cis = cis;
	}
	
	/**
	 * This is a constant, so a type set through setType on this object never shows in getType.
	 */
	@Override
	public int getType() {
		return 6;
	}

}
