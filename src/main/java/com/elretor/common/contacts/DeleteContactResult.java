package com.elretor.common.contacts;

import com.elretor.common.contact.BaseContactResult;

/**
 * The answer to a delete-contact request (type 2): success and the transaction id come from
 * BaseContactResult; uid names the deleted contact.
 */
public class DeleteContactResult extends BaseContactResult {

	private int uid;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
