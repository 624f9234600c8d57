/*
 * Push message model that adds a type choosing the handler in PushClient (default 0, the delayed
 * handler), a content string used as the sound key, and a silent flag that makes the delayed
 * handler vibrate.
 */
package com.elretor.push;

import com.elretor.push.report.model.PushMessageBase;

public class PushMessage extends PushMessageBase{
	
	private int type = 0;

	private String content;
	
	private boolean silent = false;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean getSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}	
	
	
	
}
