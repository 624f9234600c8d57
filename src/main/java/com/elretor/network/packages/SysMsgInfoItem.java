/*
 * Holds one system information entry as eight independent string fields. All of them start null
 * and have a plain getter and setter with no checks, so any field can still be null when read.
 * toString prints all eight under the label "EmployeeInfoItem".
 */
package com.elretor.network.packages;

//系统信息项
public class SysMsgInfoItem {
	/**
	 * Every field stays null until its setter runs. Setters also store null as given.
	 */
	private String strVersion = null; 
	private String strTitle = null;
	private String strImgUrl = null;
	private String strImgPath = null;
	private String strDesc = null;
	private String strLink = null;
	private String strSubject = null;
	private String strGuid = null;

	public String getVersion() {
		return strVersion;
	}

	public String getTitle() {
		return strTitle;
	}

	public String getImgUrl() {
		return strImgUrl;
	}

	public String getImgPath() {
		return strImgPath;
	}

	public String getDesc() {
		return strDesc;
	}

	public String getLink() {
		return strLink;
	}

	public String getSubject() {
		return strSubject;
	}
	
	public String getGuid() {
		return strGuid;
	}
	

	public void setVersion(String str) {
		this.strVersion = str;
	}

	public void setTitle(String str) {
		this.strTitle = str;
	}

	public void setImgUrl(String str) {
		this.strImgUrl = str;
	}
	public void setImgPath(String str) {
		this.strImgPath = str;
	}

	public void setDesc(String str) {
		this.strDesc = str;
	}

	public void setLink(String str) {
		this.strLink = str;
	}

	public void setSubject(String str) {
		this.strSubject = str;
	}
	public void setGuid(String str) {
		this.strGuid = str;
	}
	/**
	 * Prints all eight fields, including the image path and guid, so the whole item shows in a
	 * single log line.
	 */
	@Override
	public String toString() {
		return "EmployeeInfoItem [Version=" + strVersion + ", Title=" + strTitle
				+", strImgUrl=" + strImgUrl
				+", strImgPath=" + strImgPath
				+", strDesc=" + strDesc
				+", strLink=" + strLink
			+", strSubject=" + strSubject + ", strGuid=" + strGuid + "]";
	}
}
