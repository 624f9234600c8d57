package com.elretor.push;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the push handlers: the notice title and the parsing of a vendor push body.
 */
public class BitmapScaler {

	/** Notices of pushes carry the app name as title. */
	public static String getAppTitle() {
		return IMOApp.getInstance().getString(R.string.app_name);
	}

	/**
	 * Reads a push body: {"title", "msg", "extras": {"srv_id", "type", "sound", "url", "silent"}}.
	 * Returns null for an empty or malformed body.
	 */
	public static PushMessage parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			PushMessage msg = new PushMessage();
			msg.setTitle(obj.optString("title"));
			msg.setMessage(obj.optString("msg"));
			JSONObject extras = obj.optJSONObject("extras");
			if (extras != null) {
				msg.setMsgId(extras.optLong("srv_id"));
				msg.setType(extras.optInt("type", 2));
				msg.setContent(extras.optString("sound"));
				msg.setLink(extras.optString("url"));
				msg.setSilent(extras.optInt("silent", 0) == 1);
			}
			return msg;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
