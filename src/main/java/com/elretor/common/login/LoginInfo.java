package com.elretor.common.login;

/**
 * One saved login on this device: the account as typed, its password, user id, user name and
 * corporation name.
 */
public class LoginInfo {

	private String inputAcount;
	private String pwd;
	private int uid;
	private String userName;
	private String corpName;

	public String getInputAcount() {
		return inputAcount;
	}

	public void setInputAcount(String inputAcount) {
		this.inputAcount = inputAcount;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}
}
