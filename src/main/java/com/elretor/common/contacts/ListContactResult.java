/*
 * Result of pulling the contact list. It adds a no-change flag and reports fixed type 1.
 */
package com.elretor.common.contacts;
import com.elretor.common.contact.BaseContactResult;

/**
 * @ClassName ListContactResult 
 * @Popurse 拉取联系人的实体
 *
 */
public class ListContactResult extends BaseContactResult {

	// 是否无变化
	private boolean noChange;
	public boolean isNoChange() {
		return noChange;
	}

	public void setNoChange(boolean noChange) {
		this.noChange = noChange;
	}

	/**
	 * setType on this object does not change this value.
	 */
	@Override
	public int getType() {
		return 1;
	}
}
