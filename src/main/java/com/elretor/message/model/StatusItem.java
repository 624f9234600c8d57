package com.elretor.message.model;

/**
 * The status of a phone number or user id (name). The number-status table (NumberStatusDao) stores it as
 * its count column, so count and status are one value.
 */
public class StatusItem {

	private String name;
	private int status;

	public StatusItem() {
	}

	/** A number (as text) with its status. */
	public StatusItem(String name, int status) {
		this.name = name;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCount() {
		return status;
	}

	public void setCount(int count) {
		this.status = count;
	}

}
