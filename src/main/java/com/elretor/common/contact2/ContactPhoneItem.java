/*
 * Holds one phone contact: its number, display name and item id, plus pinyin and initials that the
 * message cache derives from the name once, in the constructor, so sorting and search can read
 * them later. Building one needs the app singleton to be available.
 */
package com.elretor.common.contact2;

import com.elretor.global.IMOApp;

import java.io.Serializable;

public class ContactPhoneItem implements Serializable {

	private String number;
	private String name;

	/**
	 * Returns the initials fixed in the constructor; the field is never reassigned.
	 */
	public String getInitial() {
		return initial;
	}

	private String pinyin;

	private String initial;

	private String itemId;

	public ContactPhoneItem(String number, String fullname, String itemId) {
		this.number = number;
		this.name = fullname;
		this.itemId = itemId;
		// Pinyin and initials are computed once and uppercased. A number stored without a display
		// name gets empty ones, as the cache returns null for null.
		this.pinyin = IMOApp.getInstance().getMessageCache().getPinyin(fullname == null ? "" : fullname)
				.toUpperCase();
		this.initial = IMOApp.getInstance().getMessageCache().getInitials(fullname == null ? "" : fullname)
				.toUpperCase();
	}

	public String getNumber() {
		return number;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getName() {
		return name;
	}

	public String getItemId() {
		return itemId;
	}

	@Override
	public String toString() {
		return "PhoneItem{" + "number='" + number + '\'' + ", name='" + name
				+ '\'' + ", pinyin='" + pinyin + '\'' + ", phoneItemId='"
				+ itemId + '\'' + '}';
	}

	public String getDisplayName() {
		return getName();
	}

	/** The contact's number(s). */
	public java.util.List<String> getPhoneNumbers() {
		// Builds a new list on each call, holding the single number or nothing when number is
		// null, so callers can loop without a null check.
		java.util.List<String> list = new java.util.ArrayList<String>();
		if (getNumber() != null) {
			list.add(getNumber());
		}
		return list;
	}
}
