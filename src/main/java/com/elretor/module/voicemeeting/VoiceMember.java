/*
 * Holds one meeting participant: uid, phone, name, status and a selection flag. The name and phone
 * getters return an empty string in place of null, so callers can show them without null checks.
 * The three-argument constructor leaves status at 0, and selected can be set but not read here.
 */
package com.elretor.module.voicemeeting;

public class VoiceMember {
	private int uid;
	private String phone;
	private String name;
	private int status;
	private boolean selected;
	
	public VoiceMember() {
	}
	
	public VoiceMember(String phone, String name, int uid) {
		super();
		this.uid = uid;
		this.name = name;
		this.phone = phone;
	}
	
	public VoiceMember(String phone, String name, int uid, int status) {
		super();
		this.phone = phone;
		this.name = name;
		this.status = status;
		this.uid = uid;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public String getPhone() {
		return phone == null ? "" : phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	
}
