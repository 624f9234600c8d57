/*
 * A non-clickable item whose text is "\n" only when the object has a "fmt" child whose "v" is
 * "nl". Otherwise text stays null.
 */
package com.elretor.common.richtext;

import org.json.JSONObject;

//换行对象
public class NewlineItem implements RichItem {
	
	private String text;
	
	public NewlineItem(JSONObject obj) {
		JSONObject fmt = obj.optJSONObject("fmt");
		if(fmt != null) {
			String nl = fmt.optString("v");
			// Any other value, or a missing "fmt", leaves text null.
			if("nl".equals(nl)) {
				text = "\n";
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
