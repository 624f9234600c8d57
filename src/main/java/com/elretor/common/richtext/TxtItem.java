/*
 * A non-clickable text item. The whole JSON object is parsed with FileUtils.parseRichText, and if
 * that throws, the plain "v" string of its "txt" child is used instead.
 */
package com.elretor.common.richtext;

import com.elretor.util.FileUtils;

import org.json.JSONObject;

public class TxtItem implements RichItem {

	private CharSequence text;
	
	public TxtItem(JSONObject obj) {
		// Read before the try so the catch branch can fall back on it; if "txt" is also absent,
		// text stays null.
		JSONObject txt = obj.optJSONObject("txt");
		
		try {
			this.text = FileUtils.parseRichText(obj);
		} catch (Exception e) {
			e.printStackTrace();
			if(txt != null) {
				this.text = txt.optString("v");
			}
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
		return text;
	}

	@Override
	public String getReplyText() {
		return null;
	}

	
}
