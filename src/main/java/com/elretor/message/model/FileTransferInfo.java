package com.elretor.message.model;

/**
 * 文件传输信息
 */
public class FileTransferInfo {
	private int fileType; // 文件类型
	/**
	 * fileSize is a long, so sizes beyond int range fit, unlike progress and totalCount.
	 */
	private long fileSize; // 文件大小
	/**
	 * No setter keeps progress within 0..totalCount; any value is stored as given.
	 */
	private int progress; // 当前进度
	private int totalCount; // 总进度大小
	private String path; // 本地文件路径
	private int retryCount; // 失败重试计数
	private int errorCode; // 错误码
	private String url; // 远程路径
	private String md5; // 文件的MD5值
	private String thumbUrl; // 缩略图远程路径
	private String name; // 文件名称
	/**
	 * Only state has an explicit default. The String fields start as null, not empty, so readers
	 * must handle null.
	 */
	private int state = 0; // 文件下载状态

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
