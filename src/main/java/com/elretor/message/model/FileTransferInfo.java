/*
 * Carries either a file transfer's state (type, size, progress against a total, local path, remote
 * and thumbnail URLs, checksum, retries, error code, name, download state) or an operation notice,
 * storing both in the same twelve fields. The notice accessors have no storage of their own, so
 * writing one name changes what its twin returns: setTargetUid changes getProgress. An instance
 * should therefore be read only in the role it was filled for.
 */
package com.elretor.message.model;

/**
 * 文件传输信息
 */
public class FileTransferInfo {
	private int fileType; // 文件类型
	private long fileSize; // 文件大小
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
	 * Starts at 0, which is also the read state a new notice reports through getReadState.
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

	/*
	 * The same object also carries an operation notice (NoticeDao's table and AppMsgManager's
	 * handleOperationNotice): these names map onto the fields in the order NoticeDao binds them.
	 */
	public int getAction() { return fileType; }
	public void setAction(int action) { this.fileType = action; }
	public long getTimestamp() { return fileSize; }
	/**
	 * The notice timestamp goes into the long fileSize field, so it keeps its full 64-bit value,
	 * unlike the int-backed notice fields.
	 */
	public void setTimestamp(long timestamp) { this.fileSize = timestamp; }
	public int getTargetUid() { return progress; }
	public void setTargetUid(int uid) { this.progress = uid; }
	public int getTargetCid() { return totalCount; }
	public void setTargetCid(int cid) { this.totalCount = cid; }
	public String getTargetName() { return path; }
	public void setTargetName(String name) { this.path = name; }
	public int getOperatorUid() { return retryCount; }
	public void setOperatorUid(int uid) { this.retryCount = uid; }
	public int getOperatorCid() { return errorCode; }
	public void setOperatorCid(int cid) { this.errorCode = cid; }
	public String getOperatorName() { return url; }
	public void setOperatorName(String name) { this.url = name; }
	/**
	 * getSummary and getContent both read md5, so setSummary is also how a notice's content is
	 * set; there is no separate content setter.
	 */
	public String getSummary() { return md5; }
	public void setSummary(String summary) { this.md5 = summary; }
	public String getContent() { return md5; }
	public String getObjectId() { return thumbUrl; }
	public void setObjectId(String objectId) { this.thumbUrl = objectId; }
	public String getMobile() { return name; }
	public void setMobile(String mobile) { this.name = mobile; }
	public int getReadState() { return state; }
	public void setReadState(int readState) { this.state = readState; }
	/** The notice's sender is its operator. */
	public int getSenderUid() { return retryCount; }
	public void setSenderUid(int uid) { this.retryCount = uid; }
	/**
	 * The sender setters write the same fields as the operator setters, retryCount and errorCode,
	 * so whichever of setSenderCid and setOperatorCid runs last wins.
	 */
	public int getSenderCid() { return errorCode; }
	public void setSenderCid(int cid) { this.errorCode = cid; }
}
