/*
 * Holds the name, password, number and SMS code for a registration; RegisterTask reads them to
 * build the request and hands the same object back to RegisterListener.
 */
package com.elretor.common.bindphone;

public class RegisterInfo {
	private String name;
	private String pwd;
	private String number;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/** The phone number (the same as getNumber). */
	public String getPhoneNumber() {
		return getNumber();
	}
}
