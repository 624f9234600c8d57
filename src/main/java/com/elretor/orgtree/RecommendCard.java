package com.elretor.orgtree;

import java.io.Serializable;

/**
 * One entry of the share/recommend grid: type, also read as its action (1 SMS, 2 ...), title, content and icon.
 */
public class RecommendCard implements Serializable {

	private int type;
	private String title;
	private String content;
	private int iconRes;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAction() {
		return type;
	}

	public void setAction(int action) {
		this.type = action;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public int getIconResId() {
		return iconRes;
	}

}
