package com.elretor.push.report.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every vendor push carries and what is reported back to the server: the server message
 * id, the link to open, the text, the channel it came by (1 Xiaomi, 2 Huawei, ...), its priority
 * and what the app did with it (action: "appplay", "appdie", "exit_login" or a numeric code).
 */
public class PushMessageBase {

	private long msgId;
	private String title;
	private String message;
	private String link;
	private int channel;
	private int priority;
	private String action;
	private long receiveTime = System.currentTimeMillis();

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAction(int action) {
		this.action = String.valueOf(action);
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	/** The report entry of this message. */
	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("msg_id", msgId);
		o.put("channel", channel);
		o.put("priority", priority);
		o.put("action", action == null ? "" : action);
		o.put("recv_time", receiveTime / 1000L);
		return o;
	}
}
