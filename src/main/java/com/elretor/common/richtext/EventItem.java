/*
 * A rich-text item read from a JSON element's "event" object. It gives its text, event, key and
 * reply text to RichTextBuilder and QuestionListener, which add a click span to it when it is
 * clickable.
 */
package com.elretor.common.richtext;

import org.json.JSONObject;

public class EventItem implements RichItem {
	
	private int action;
	
	private String event;
	private String eventKey;
	private String text;
	private String replyText;

	
	/**
	 * With no "event" object every field keeps its default: strings null and action 0, which still
	 * counts as clickable. optString gives "" for a missing key inside it.
	 */
	public EventItem(JSONObject obj) {
		JSONObject evt = obj.optJSONObject("event");
		if(evt != null) {
			event = evt.optString("event");
			eventKey = evt.optString("eventKey");
			text = evt.optString("text");
			replyText = evt.optString("replyText");
			action = evt.optInt("action");
		}

	}
	
	@Override
	public boolean isClickable() {
		// Only actions 0 and 1 are clickable, and 0 is also the default when "action" is absent.
		return (action == 1 || action == 0);
	}

	
	@Override
	public String getEvent() {
		return event;
	}

	@Override
	public String getEventKey() {
		return eventKey;
	}


	@Override
	public String getReplyText() {
		return replyText;
	}

	@Override
	public CharSequence getText() {
		return getPlainText();
	}

	public String getPlainText() {
		return text;
	}

}
