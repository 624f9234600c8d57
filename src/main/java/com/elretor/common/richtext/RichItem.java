/*
 * One piece of rich text. RichTextBuilder joins the getText of every item in order and links only
 * the clickable ones.
 */
package com.elretor.common.richtext;

public interface RichItem {

	public boolean isClickable();
	public String getEvent();
	public String getEventKey();
	public CharSequence getText();
	public String getReplyText();
}
