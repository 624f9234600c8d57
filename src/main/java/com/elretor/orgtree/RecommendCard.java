package com.elretor.orgtree;

/**
 * One entry of the share/recommend grid: type, action (1 SMS, 2 ...), title, content and icon.
 */
public class RecommendCard {

	private int type;
	private int action;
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
		return action;
	}

	public void setAction(int action) {
		this.action = action;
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
