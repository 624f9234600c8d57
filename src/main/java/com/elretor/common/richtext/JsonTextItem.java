/*
 * A non-clickable item whose text comes from FileUtils.parseRichText on the whole JSON object. Its
 * event accessors give null.
 */
package com.elretor.common.richtext;

import com.elretor.util.FileUtils;

import org.json.JSONObject;

public class JsonTextItem implements RichItem {
	
	CharSequence text = "";

	public JsonTextItem(JSONObject object) {
		try {
			// Any exception is printed and dropped, and text keeps its empty-string start value.
			text = FileUtils.parseRichText(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public String getEvent() {
		return null;
	}

	@Override
	public String getEventKey() {
		return null;
	}

	@Override
	public CharSequence getText() {
		return null;
	}

	@Override
	public String getReplyText() {
		return null;
	}

}
