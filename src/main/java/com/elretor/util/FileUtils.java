package com.elretor.util;

import com.elretor.network.conn.NetworkConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON of chat messages (the builders the message helpers use; the other members
 * callers name here are not written yet). A message is
 * {"ver":"1","app":"mob-a","type":T,"guid":G,"dt":[items]}; an item is one of
 * {"txt":{"v":text}}, {"url":{"v":url,"title","content","type"}},
 * {"img":{"t","id","md5","w","h","src","s","q","cid","uid"}}, {"mdi":{...}}, {"file":{...}},
 * {"card":{...}} or {"location":{...}}.
 */
public class FileUtils {

	/**
	 * The message around the items: its type (12 text, 13 image, 14 voice, 15 file, 16 card or
	 * location) and guid.
	 */
	public static JSONObject wrapMessage(JSONArray dt, int type, String guid) throws JSONException {
		JSONObject msg = new JSONObject();
		msg.put("ver", "1");
		msg.put("app", "mob-a");
		msg.put("type", type);
		msg.put("guid", guid == null ? "" : guid);
		msg.put("dt", dt);
		return msg;
	}

	/**
	 * The items of a text: the text itself when it is a JSON array of items, otherwise one text
	 * item holding it.
	 */
	public static JSONArray parseJsonArray(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONArray(text);
		} catch (JSONException e) {
			JSONArray dt = new JSONArray();
			try {
				JSONObject item = new JSONObject();
				item.put("txt", new JSONObject().put("v", text));
				dt.put(item);
			} catch (JSONException e1) {
				return null;
			}
			return dt;
		}
	}

	/** The items (as JSON text) of what the user typed. */
	public static String readJsonFile(String input) {
		JSONArray dt = parseJsonArray(input);
		return dt == null ? null : dt.toString();
	}

	/**
	 * A link message: a "url" item (url, title, content, link type) followed by the given items.
	 */
	public static JSONObject buildChatJson(String url, String title, String content, int urlType, JSONArray dt,
			int type, String guid) throws JSONException {
		JSONArray items = new JSONArray();
		JSONObject link = new JSONObject();
		link.put("v", url);
		link.put("title", title);
		link.put("content", content);
		link.put("type", urlType);
		items.put(new JSONObject().put("url", link));
		if (dt != null) {
			for (int i = 0; i < dt.length(); i++) {
				items.put(dt.get(i));
			}
		}
		return wrapMessage(items, type, guid);
	}

	/**
	 * An image: the thumbnail on the server (src, w, h), the original on the server (opath) with
	 * its quality, the local file and the sender's id.
	 */
	public static JSONObject buildImageJson(String thumbPath, int width, int height, String originPath, int quality,
			String localPath, String senderId) throws JSONException {
		JSONObject img = new JSONObject();
		img.put("t", "user");
		img.put("src", thumbPath);
		img.put("w", width);
		img.put("h", height);
		img.put("opath", originPath);
		img.put("q", quality);
		img.put("local", localPath);
		img.put("sid", senderId);
		return img;
	}

	/** A business card item. */
	public static JSONObject buildCardJson(String uid, String cid, String name, String portrait, String display)
			throws JSONException {
		JSONObject card = new JSONObject();
		card.put("uid", uid);
		card.put("cid", cid);
		card.put("name", name);
		card.put("portrait", portrait);
		card.put("dis", display);
		return new JSONObject().put("card", card);
	}

	/** An empty text item (what older clients show for items they do not know). */
	public static JSONObject buildEmptyJson() throws JSONException {
		return new JSONObject().put("txt", new JSONObject().put("v", ""));
	}

	/** A voice item: resource id, name, size, length, the item id and the chat type. */
	public static JSONObject buildMediaJson(String rid, String name, int size, long time, int itemId, int chatType)
			throws JSONException {
		JSONObject mdi = new JSONObject();
		mdi.put("id", rid);
		mdi.put("nm", name);
		mdi.put("s", size);
		mdi.put("len", time);
		mdi.put("item", itemId);
		mdi.put("ct", chatType);
		mdi.put("cid", NetworkConstants.cid);
		mdi.put("uid", NetworkConstants.uid);
		return new JSONObject().put("mdi", mdi);
	}
}
