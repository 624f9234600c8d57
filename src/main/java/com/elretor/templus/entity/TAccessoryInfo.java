package com.elretor.templus.entity;

import java.io.Serializable;

/**
 * 任务附件（旧版任务实体TaskInfo使用）：由服务器返回的Fattachments一项解析而来。
 */
public class TAccessoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String attachmentId;
	private String taskId;
	// 附件的原始json
	private String text;
	// 完整文件名，如 a.b.pdf
	private String fullName;
	// 不含扩展名的文件名，如 a.b
	private String title;
	// 扩展名，如 pdf
	private String type = "";
	private String url;
	private String urlThumb;
	private String localPath;
	private String localHDPath;
	private String fileMd5;
	private int size;
	private int state;
	// 上传者
	private int cid;
	private int uid;
	private long createrTime;
	private long voiceTime;

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlThumb() {
		return urlThumb;
	}

	public void setUrlThumb(String urlThumb) {
		this.urlThumb = urlThumb;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLocalHDPath() {
		return localHDPath;
	}

	public void setLocalHDPath(String localHDPath) {
		this.localHDPath = localHDPath;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getCreaterTime() {
		return createrTime;
	}

	public void setCreaterTime(long createrTime) {
		this.createrTime = createrTime;
	}

	public long getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(long voiceTime) {
		this.voiceTime = voiceTime;
	}
}
