package com.elretor.message.model;

/**
 * One number of the device phone book as recorded for the upload: the number, the name and
 * the upload state (0 not uploaded yet, 1 uploaded).
 */
public class LocalPhone {

	private String phoneNum;
	private String name;
	private int state;

	public LocalPhone() {
	}

	public LocalPhone(String phoneNum, String name, int state) {
		this.phoneNum = phoneNum;
		this.name = name;
		this.state = state;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
