package com.elretor.common;

import android.content.Intent;

/**
 * One status-bar notice: its mode (the notification slot), the texts (message as the ticker and
 * title, url as the summary line, path as the detail), the intent it opens, the request code that
 * identifies the conversation or item, and its time (creation time unless set).
 */
public class ActivityParams {

	private int mode;
	private String message;
	private String url;
	private String path;
	private String title;
	private String name;
	private String tag;
	private Intent intent;
	private int requestCode;
	private long timestamp = System.currentTimeMillis();

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String msgGuid;

	/** The guid of the chat message the notice shows (null for other notices). */
	public String getMsgGuid() {
		return msgGuid;
	}

	public void setMsgGuid(String msgGuid) {
		this.msgGuid = msgGuid;
	}

	/** The sender's name; not set by the notices built so far. */
	public String getName() {
		return name;
	}

	/** The head picture key; not set by the notices built so far. */
	public String getTag() {
		return tag;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
