package com.elretor.templus.entity;

/**
 * The file fields of an image or audio message body: guid, md5, extension, length in bytes and,
 * for audio, the duration in seconds.
 */
public class MessageFileParams {
	private String guid;
	private String md5;
	private String ext;
	private int lenth;
	private int dur;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public int getLenth() {
		return lenth;
	}

	public void setLenth(int lenth) {
		this.lenth = lenth;
	}

	public int getDur() {
		return dur;
	}

	public void setDur(int dur) {
		this.dur = dur;
	}
}
