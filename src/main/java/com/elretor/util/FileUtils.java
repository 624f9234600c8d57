package com.elretor.util;

import com.elretor.network.conn.NetworkConstants;

import android.content.Context;
import android.text.TextUtils;

import com.elretor.database.ChatDataManager;
import com.elretor.common.recorder.RecordInfo;
import com.elretor.common.richtext.JsonTextItem;
import com.elretor.common.visibility.VisibilityFilter;
import com.elretor.common.visibility.WorkRingDefaultExtra;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.MsgData;
import com.elretor.templus.model.OperateContent;
import com.elretor.templus.task.TaskExtra;
import com.elretor.templus.task.TaskRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the JSON of chat messages and reads and edits it (the request builders callers name here
 * are not written yet). A message is
 * {"ver":"1","app":"mob-a","type":T,"guid":G,"dt":[items]}; an item is one of
 * {"txt":{"v":text}}, {"url":{"v":url,"title","content","type"}},
 * {"img":{"t","id","md5","w","h","src","s","q","cid","uid"}}, {"mdi":{...}}, {"file":{...}},
 * {"card":{...}} or {"location":{...}}.
 */
public class FileUtils {

	/**
	 * A copy of an image message after its original picture was uploaded: the "img" item gets the
	 * HD file id ("oid") and the preview the server kept: id, md5 and size ("s"). Null when the
	 * message has no image item.
	 */
	public static JSONObject applyUploadResult(JSONObject json, String hdFileId, String preFileId, String preFileMd5,
			int preFileSize) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject copy = new JSONObject(json.toString());
			JSONObject img = item(copy, "img");
			if (img == null) {
				return null;
			}
			if (!TextUtils.isEmpty(hdFileId)) {
				img.put("oid", hdFileId);
			}
			if (!TextUtils.isEmpty(preFileId)) {
				img.put("id", preFileId);
			}
			if (!TextUtils.isEmpty(preFileMd5)) {
				img.put("md5", preFileMd5);
			}
			if (preFileSize > 0) {
				img.put("s", preFileSize);
			}
			return copy;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---- send requests (common.RequestState) of a message: the part matching the message type
	// (13 picture: media, 14 voice: channel, 15 file: file, others: default) with the JSON, the
	// type (timeout field), the chat type (config version) and the receiver (retries for a single
	// chat, batch size for a group or session; both as getCompositeKey reads them).

	/** A request for the message content: msgId, receiver id and chat type (1 single, 2 group, 3 session, 4 task). */
	public static com.elretor.common.RequestState buildRequestState(String content, long msgId, int id, int chatType) {
		com.elretor.common.RequestState rs = request(content, msgId, id, chatType, 0);
		if (rs.getTimeout() == 13) rs.getMediaConfig().setMd5(getImageMd5(rs.getJson())); // a picture is uploaded under its md5
		return rs;
	}

	public static com.elretor.common.RequestState buildRequestStateSimple(String content, long msgId, int id, com.elretor.common.ImageRequestInfo from) {
		return withFile(request(content, msgId, id, 3, 0), from);
	}

	public static com.elretor.common.RequestState createImageRequest(String content, long msgId, int id, int chatType) {
		com.elretor.common.RequestState rs = request(content, msgId, id, chatType, 13);
		rs.getMediaConfig().setMd5(getImageMd5(rs.getJson())); // the group's send result carries the picture's md5
		return rs;
	}

	public static com.elretor.common.RequestState createCardRequest(String content, long msgId, int id, com.elretor.common.ImageRequestInfo from) {
		return withFile(request(content, msgId, id, 2, 0), from);
	}

	/** A forwarded file is uploaded (a server holding it already takes it at once) under its item's md5, from the copy fetched to the item's path or else the sharer's own src;
	 * the forward's source (cid, uid, gid, chat type of the forwarded item, handed on as the upload's page info) lets it go without a local copy. */
	private static com.elretor.common.RequestState withFile(com.elretor.common.RequestState rs, com.elretor.common.ImageRequestInfo from) {
		rs.getFileConfig().setMd5(getFileMd5(rs.getJson()));
		rs.getFileConfig().setSrc(FileUtil.exists(from.getPath()) ? from.getPath() : itemText(rs.getJson(), "src", "file"));
		rs.getFileConfig().setForceRefresh(true);
		rs.getFileConfig().setPageIndex(from.getWidth());
		rs.getFileConfig().setPageCount(from.getHeight());
		rs.getFileConfig().setPageSize(from.getQuality());
		rs.getFileConfig().setZoom(from.getSampleSize());
		return rs;
	}

	public static com.elretor.common.RequestState buildSingleImageMessage(String content, long msgId, int uid, int cid) {
		return withCid(request(content, msgId, uid, 1, 13), cid, false);
	}

	public static com.elretor.common.RequestState buildGroupImageMessage(String content, long msgId, int groupId, int status) {
		com.elretor.common.RequestState rs = request(content, msgId, groupId, 2, 13);
		rs.getConfig().setStatus(status);
		return rs;
	}

	/** A picture copy sent to a single chat (cid, uid, chat type). */
	public static com.elretor.common.RequestState buildSendCopyRequest(String content, int cid, int uid, int chatType) {
		return withCid(request(content, 0, uid, chatType, 13), cid, true);
	}

	public static com.elretor.common.RequestState buildFileRequest(String content, int cid, int uid, int chatType, com.elretor.common.ImageRequestInfo from) {
		return withFile(withCid(request(content, 0, uid, chatType, 15), cid, false), from);
	}

	public static com.elretor.common.RequestState buildFileUploadRequest(String content, long msgId, int uid, int cid) {
		return withCid(request(content, msgId, uid, 1, 15), cid, false);
	}

	public static com.elretor.common.RequestState buildSendCopyUploadRequest(String content, long msgId, int uid, int cid) {
		return withCid(request(content, msgId, uid, 1, 13), cid, true);
	}

	/** The request with the company id set, marked as a picture copy when sendCopy. */
	private static com.elretor.common.RequestState withCid(com.elretor.common.RequestState rs, int cid, boolean sendCopy) {
		rs.getConfig().setCid(cid);
		if (sendCopy) {
			rs.getConfig().setSendCopy(true);
		}
		return rs;
	}

	/** A task attachment (chatType 4): a file. */
	public static com.elretor.common.RequestState createFileRequest(String content, int channel, int id, int chatType) {
		return request(content, 0, id, chatType, 15); // the task's channel (0 or 4) is no session id
	}

	/** A task attachment (chatType 4): a voice recording. */
	public static com.elretor.common.RequestState createMediaRequest(String content, int channel, int id, int chatType) {
		return request(content, 0, id, chatType, 14); // the task's channel (0 or 4) is no session id
	}

	/** A share of a message to another chat (content, time, source chat, receiver). */
	public static com.elretor.common.RequestState buildShareMessage(String content, long createTime, int sourceChatId, int receiver) {
		com.elretor.common.RequestState rs = request(content, createTime, receiver, 1, 0);
		rs.getConfig().setTargetId(sourceChatId);
		rs.getConfig().setCreateTime(createTime);
		return rs;
	}

	/** A delete notice of a message (from site, corp id, receiver, sender). */
	public static com.elretor.common.RequestState buildDeleteMessage(String fromSite, long corpId, int receiver, int sender) {
		com.elretor.common.RequestState rs = request(null, 0, receiver, 1, 0);
		rs.getConfig().setSrc(fromSite);
		rs.getConfig().setCid((int) corpId);
		rs.getConfig().setSender(sender);
		return rs;
	}

	private static com.elretor.common.RequestState request(String content, long msgId, int id, int chatType, int forcedType) {
		JSONObject json = content == null ? new JSONObject() : parseJson(content);
		int type = forcedType > 0 ? forcedType : json.optInt("type", 12);
		com.elretor.common.RequestState rs = new com.elretor.common.RequestState();
		com.elretor.common.RequestState.RequestConfig c;
		switch (type) {
		case 13:
			c = rs.createMediaConfig();
			break;
		case 14:
			c = rs.createChannelConfig();
			break;
		case 15:
			c = rs.createFileConfig();
			break;
		default:
			c = rs.createDefaultConfig();
			break;
		}
		rs.setJson(json);
		rs.setTimeout(type);
		c.setVersion(chatType);
		c.setMsgId(msgId);
		c.setChatType(chatType);
		if (chatType == 1) {
			c.setRetries(id);
			c.setUid(id);
		} else {
			c.setBatchSize(id);
			c.setGid(id);
		}
		c.setGuid(json.optString("guid", ""));
		return rs;
	}

	/** A link-card message (see MessageDataFilter.changeURLData). */
	public static String applyLinkCard(JSONObject json, String title, String content, Integer type, String picUrl,
			String audioUrl, String videoUrl, String appUrl, String appName) {
		return MessageDataFilter.changeURLData(json, title, content, type, picUrl, audioUrl, videoUrl, appUrl, appName);
	}

	/** A message of a link to the picture/file (same as buildChatJson; null on error). */
	public static JSONObject buildEmotionJson(String url, String title, String content, int urlType, JSONArray dt,
			int type, String guid) {
		try {
			return buildChatJson(url, title, content, urlType, dt, type, guid);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The picture item with its title, size, duration and description filled in. */
	public static String addImageInfo(String msg, String title, int size, int duration, String desc) {
		return fillItem(msg, "img", title, size, duration, desc);
	}

	/** The card item with its title, size, duration and description filled in. */
	public static String addCardInfo(String msg, String title, int size, int duration, String desc) {
		return fillItem(msg, "card", title, size, duration, desc);
	}

	private static String fillItem(String msg, String key, String title, int size, int duration, String desc) {
		JSONObject json = parseJson(msg);
		JSONObject it = item(json, key);
		if (it == null) {
			return msg;
		}
		try {
			if (title != null) it.put("title", title);
			if (size > 0) it.put("s", size);
			if (duration > 0) it.put("len", duration);
			if (desc != null) it.put("content", desc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** The picture item of a copied picture with its width, height, size and name. */
	public static String fillSendCopyInfo(String msg, int width, int height, int size, String name) {
		return fillSize(msg, "img", width, height, size, name);
	}

	/** The file (or picture) item with width, height, size and name. */
	public static String fillFileInfo(String msg, int width, int height, int size, String name) {
		return fillSize(msg, item(parseJson(msg), "file") != null ? "file" : "img", width, height, size, name);
	}

	private static String fillSize(String msg, String key, int width, int height, int size, String name) {
		JSONObject json = parseJson(msg);
		JSONObject it = item(json, key);
		if (it == null) {
			return msg;
		}
		try {
			if (width > 0) it.put("w", width);
			if (height > 0) it.put("h", height);
			if (size > 0) it.put("s", size);
			if (name != null) it.put("nm", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** The message with the sender's uid, cid and group id on its media item (same as embedSenderInfo). */
	public static String fillSender(String msg, int uid, int cid, int gid) {
		return embedSenderInfo(msg, uid, cid, gid);
	}

	/** A file message text with its guid set (same as appendUuid). */
	public static String buildFileMsg(String msg, String guid) {
		return appendUuid(msg, guid);
	}

	/** The message text with its guid set (same as appendUuid). */
	public static String buildMessage(String msg, String guid) {
		return appendUuid(msg, guid);
	}

	public static String attachUuid(String msg, String guid) {
		return appendUuid(msg, guid);
	}

	/** The thumbnail url of a message's picture (same as getThumbnailUrl). */
	public static String getThumbUrl(String msg) {
		return getThumbnailUrl(msg);
	}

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

	// ---- reading a message ----

	/**
	 * The first item object under one of the keys: in the message's "dt" items, or the message
	 * itself when it holds the key directly. Null when there is none.
	 */
	static JSONObject item(JSONObject msg, String... keys) {
		if (msg == null) {
			return null;
		}
		for (String key : keys) {
			JSONObject direct = msg.optJSONObject(key);
			if (direct != null) {
				return direct;
			}
		}
		JSONArray dt = msg.optJSONArray("dt");
		if (dt == null) {
			return null;
		}
		for (int i = 0; i < dt.length(); i++) {
			JSONObject entry = dt.optJSONObject(i);
			if (entry == null) {
				continue;
			}
			for (String key : keys) {
				JSONObject found = entry.optJSONObject(key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the message's "txt" and "url" items, joined in order. */
	static String joinText(JSONObject msg) {
		StringBuilder sb = new StringBuilder();
		if (msg == null) {
			return "";
		}
		JSONArray dt = msg.optJSONArray("dt");
		if (dt == null) {
			JSONObject txt = msg.optJSONObject("txt");
			return txt == null ? "" : txt.optString("v", "");
		}
		for (int i = 0; i < dt.length(); i++) {
			JSONObject entry = dt.optJSONObject(i);
			if (entry == null) {
				continue;
			}
			JSONObject txt = entry.optJSONObject("txt");
			if (txt == null) {
				txt = entry.optJSONObject("url");
			}
			if (txt != null) {
				sb.append(txt.optString("v", ""));
			}
		}
		return sb.toString();
	}

	/** name, address, lng, lat and coortype of the location item (empty when there is none). */
	static Map<String, String> locationMap(JSONObject msg) {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject loc = item(msg, "location");
		if (loc != null) {
			for (String key : new String[] { "name", "address", "lng", "lat", "coortype" }) {
				map.put(key, loc.optString(key, ""));
			}
		}
		return map;
	}

	/** The members of a JSON object, nested objects and arrays as maps and lists. */
	static Map<String, Object> toMap(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (json == null) {
			return map;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toPlain(json.opt(key)));
		}
		return map;
	}

	private static Object toPlain(Object value) {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toPlain(array.opt(i)));
			}
			return list;
		}
		return value;
	}

	/** Sets the field in the first item under one of the keys; nothing when there is none. */
	static void setField(JSONObject msg, String field, Object value, String... keys) {
		JSONObject it = item(msg, keys);
		if (it != null) {
			try {
				it.put(field, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** setField on a message text; the text comes back unchanged when it is not JSON. */
	static String setFieldText(String msg, String field, Object value, String... keys) {
		JSONObject json = parseJson(msg);
		if (json == null) {
			return msg;
		}
		setField(json, field, value, keys);
		return json.toString();
	}

	/** Sets a top-level field of a message text. */
	static String setTopText(String msg, String field, Object value) {
		JSONObject json = parseJson(msg);
		if (json == null) {
			return msg;
		}
		try {
			json.put(field, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** The text field of the first item under one of the keys; "" when there is none. */
	static String itemText(JSONObject msg, String field, String... keys) {
		JSONObject it = item(msg, keys);
		return it == null ? "" : it.optString(field, "");
	}

	/** The number field of the first item under one of the keys; 0 when there is none. */
	static int itemInt(JSONObject msg, String field, String... keys) {
		JSONObject it = item(msg, keys);
		return it == null ? 0 : it.optInt(field, 0);
	}

	// ---- the callers' readers and editors ----

	public static String getFileName(JSONObject json) {
		return itemText(json, "nm", "file", "img", "mdi");
	}

	public static String getFileName(String msg) {
		return getFileName(parseJson(msg));
	}

	public static String getFileType(JSONObject json) {
		return itemText(json, "ext", "file");
	}

	public static String getLocalPath(JSONObject json) {
		return itemText(json, "local", "file", "img", "mdi");
	}

	public static int getFileSize(JSONObject json) {
		return itemInt(json, "s", "file", "img", "mdi");
	}

	public static String getFileMd5(JSONObject json) {
		return itemText(json, "md5", "file");
	}

	public static String getOriginMd5(JSONObject json) {
		return itemText(json, "omd5", "img");
	}

	public static int getDuration(JSONObject json) {
		return itemInt(json, "len", "mdi", "video");
	}

	public static String getMd5(JSONObject json) {
		return itemText(json, "md5", "file", "img", "mdi");
	}

	public static String getLinkUrl(JSONObject json) {
		return itemText(json, "v", "url");
	}

	public static String getImagePath(JSONObject json) {
		return itemText(json, "local", "img");
	}

	public static String getGuid(JSONObject json) {
		return json == null ? "" : json.optString("guid", "");
	}

	public static String getUrl(JSONObject json) {
		return itemText(json, "v", "url");
	}

	public static String getTitle(JSONObject json) {
		return itemText(json, "title", "url");
	}

	public static String getThumbId(JSONObject json) {
		return itemText(json, "tid", "img", "video");
	}

	/** The item's size ("s"): FileTransferManager hands it on as the download entry's file size. */
	public static int getPriority(JSONObject json) {
		return itemInt(json, "s", "file", "img", "mdi");
	}

	public static int getImageWidth(JSONObject json) {
		return itemInt(json, "w", "img");
	}

	public static int getImageHeight(JSONObject json) {
		return itemInt(json, "h", "img");
	}

	public static String getImageKey(JSONObject json) {
		return itemText(json, "key", "img", "url");
	}

	public static String getFileKey(JSONObject json) {
		return itemText(json, "id", "file");
	}

	public static String getExt(JSONObject json) {
		return itemText(json, "ext", "img", "file");
	}

	public static String getCacheKey(JSONObject json) {
		return itemText(json, "id", "file", "img", "mdi");
	}

	public static int getAudioSize(JSONObject json) {
		return itemInt(json, "s", "mdi");
	}

	public static String getAudioMd5(JSONObject json) {
		return itemText(json, "md5", "mdi");
	}

	public static String getAudioGuid(JSONObject json) {
		return itemText(json, "id", "mdi");
	}

	public static String getAudioDuration(JSONObject json) {
		return itemText(json, "len", "mdi");
	}

	public static String getAudioName(JSONObject json) {
		return itemText(json, "nm", "mdi");
	}

	public static String getAudioUrl(JSONObject json) {
		return itemText(json, "url", "mdi");
	}

	public static String getAbstract(JSONObject json) {
		return itemText(json, "content", "url");
	}

	public static String getDomain(JSONObject json) {
		return itemText(json, "domain", "url");
	}

	public static String getImageUrl(JSONObject json) {
		return itemText(json, "pic", "url");
	}

	public static String getCoverUrl(JSONObject json) {
		return itemText(json, "pic", "url");
	}

	public static String getLinkTitle(JSONObject json) {
		return itemText(json, "title", "url");
	}

	public static String getLinkDesc(JSONObject json) {
		return itemText(json, "content", "url");
	}

	public static int getLinkHeight(JSONObject json) {
		return itemInt(json, "h", "url");
	}

	public static int getLinkKind(JSONObject json) {
		return itemInt(json, "type", "url");
	}

	public static String getLinkSubtitle(JSONObject json) {
		return itemText(json, "content", "url");
	}

	/** The key of a link card's icon file: the message guid, under which ParseUrlTask downloads it. */
	public static String getLinkKey(JSONObject json) {
		return getMsgGuid(json);
	}

	public static String getIconUrl(JSONObject json) {
		return itemText(json, "pic", "url");
	}

	public static String getTxtImage(JSONObject json) {
		return itemText(json, "timg", "url");
	}

	public static String getCompressedName(JSONObject json) {
		return itemText(json, "nm", "img", "video");
	}

	public static String getContent(JSONObject json) {
		return itemText(json, "v", "txt");
	}

	public static String getFileExt(JSONObject json) {
		return itemText(json, "ext", "file");
	}

	public static String getFileExtension(JSONObject json) {
		return itemText(json, "ext", "img", "file");
	}

	public static String getExtName(JSONObject json) {
		return itemText(json, "ext", "img", "file");
	}

	public static String getExtension(JSONObject json) {
		return itemText(json, "ext", "img", "file");
	}

	public static String getImageExt(JSONObject json) {
		return itemText(json, "ext", "img");
	}

	public static String getFileAlias(JSONObject json) {
		return itemText(json, "alias", "file");
	}

	public static String getFileGuid(JSONObject json) {
		return itemText(json, "id", "file");
	}

	public static String getFileId(JSONObject json) {
		return itemText(json, "id", "file");
	}

	public static int getFileLength(JSONObject json) {
		return itemInt(json, "s", "file");
	}

	public static String getFileUrl(JSONObject json) {
		return itemText(json, "url", "file");
	}

	public static int getImageFormat(JSONObject json) {
		return itemInt(json, "s", "img");
	}

	public static String getImageGuid(JSONObject json) {
		return itemText(json, "id", "img");
	}

	public static String getImageMd5(JSONObject json) {
		return itemText(json, "md5", "img");
	}

	public static String getImageName(JSONObject json) {
		String md5 = itemText(json, "md5", "img"); // the picture's file is named by its md5 (nm names an original)
		return TextUtils.isEmpty(md5) ? itemText(json, "nm", "img") : md5;
	}

	public static int getImageSize(JSONObject json) {
		return itemInt(json, "w", "img");
	}

	public static String getImageSourceMd5(JSONObject json) {
		return itemText(json, "omd5", "img");
	}

	public static int getOriginSize(JSONObject json) {
		return itemInt(json, "os", "img");
	}

	public static String getOriginalId(JSONObject json) {
		return itemText(json, "oid", "img");
	}

	public static String getOriginalName(JSONObject json) {
		return itemText(json, "onm", "img");
	}

	public static String getPicName(JSONObject json) {
		return itemText(json, "nm", "img");
	}

	public static String getPicPath(JSONObject json) {
		return itemText(json, "local", "img");
	}

	public static int getPicWidth(JSONObject json) {
		return itemInt(json, "w", "img");
	}

	public static int getPicHeight(JSONObject json) {
		return itemInt(json, "h", "img");
	}

	public static int getPreHeight(JSONObject json) {
		return itemInt(json, "h", "img");
	}

	public static String getThumbBase64(JSONObject json) {
		return itemText(json, "b64", "img");
	}

	public static String getThumbName(JSONObject json) {
		return itemText(json, "thumb", "img");
	}

	public static String getInspectTitle(JSONObject json) {
		return itemText(json, "nm", "img");
	}

	public static int getInspectHeight(JSONObject json) {
		return itemInt(json, "h", "img");
	}

	public static String getLength(JSONObject json) {
		return itemText(json, "s", "file", "mdi");
	}

	public static String getLocationName(JSONObject json) {
		return itemText(json, "name", "location");
	}

	public static String getLocationAddress(JSONObject json) {
		return itemText(json, "address", "location");
	}

	public static String getLocationLat(JSONObject json) {
		return itemText(json, "lat", "location");
	}

	public static String getMimeType(JSONObject json) {
		return itemText(json, "mime", "file", "img");
	}

	public static String getName(JSONObject json) {
		return itemText(json, "nm", "file", "img", "mdi");
	}

	public static int getOrder(JSONObject json) {
		return itemInt(json, "order", "file");
	}

	public static String getSpecName(JSONObject json) {
		return itemText(json, "spec", "file");
	}

	public static String getMsgGuid(JSONObject json) {
		return json == null ? "" : json.optString("guid", "");
	}

	public static String getExtra(JSONObject json) {
		return json == null ? "" : json.optString("extra", "");
	}

	public static String getImmediateFlag(JSONObject json) {
		return json == null ? "" : json.optString("imm", "");
	}

	public static String getSendFlag(JSONObject json) {
		return json == null ? "" : json.optString("imm", "");
	}

	public static String getInputText(JSONObject json) {
		return joinText(json);
	}

	public static String getText(JSONObject json) {
		return joinText(json);
	}

	public static CharSequence getRichText(JSONObject json) {
		return joinText(json);
	}

	public static CharSequence getSpannableText(JSONObject json) {
		return joinText(json);
	}

	public static CharSequence getTextContent(JSONObject json) {
		return joinText(json);
	}

	public static CharSequence extractDisplayText(JSONObject json) {
		return joinText(json);
	}

	public static String extractMessageText(JSONObject json) {
		return joinText(json);
	}

	public static boolean hasOrigin(JSONObject json) {
		JSONObject img = item(json, "img"); return img != null && img.optString("omd5", "").length() > 0;
	}

	public static boolean isOriginalPic(JSONObject json) {
		return hasOrigin(json);
	}

	public static boolean isDownload(JSONObject json) {
		JSONObject it = item(json, "file", "img", "mdi"); return it != null && it.optBoolean("down", false);
	}

	public static boolean isFlagSet(JSONObject json) {
		JSONObject it = item(json, "file", "img", "mdi"); return it != null && it.optBoolean("down", false);
	}

	public static Map<String, String> getLocation(JSONObject json) {
		return locationMap(json);
	}

	public static Map<String, String> getLocationMap(JSONObject json) {
		return locationMap(json);
	}

	public static Map<String, String> parseLocation(JSONObject json) {
		return locationMap(json);
	}

	public static JSONObject parseJson(String msg) {
		if (msg == null) { return null; } try { return new JSONObject(msg); } catch (JSONException e) { return null; }
	}

	public static JSONObject toJson(String msg) {
		return parseJson(msg);
	}

	public static JSONObject toJsonObject(String msg) {
		return parseJson(msg);
	}

	public static JSONObject parseContent(String msg) {
		return parseJson(msg);
	}

	public static Map<String, Object> jsonToMap(JSONObject json) {
		return toMap(json);
	}

	/** The work-ring extra of a session message (as getWorkRingExtra gives a group's). */
	public static Map<String, Object> parseJsonMap(JSONObject json) {
		return getWorkRingExtra(json);
	}

	public static Map<String, Object> parseOpenMap(JSONObject json) {
		return toMap(json);
	}

	public static Map<String, Object> getWorkRingExtra(JSONObject json) {
		return toMap(json.optJSONObject("extra"));
	}

	public static Map<String, Object> getMeeting(JSONObject json) {
		return toMap(item(json, "workmeeting"));
	}

	public static Map<String, Object> getMeetingTip(JSONObject json) {
		return toMap(item(json, "meetingtip"));
	}

	public static Map<String, Object> parseMeeting(JSONObject json) {
		return getMeeting(json);
	}

	public static Map<String, Object> parseMeetingTip(JSONObject json) {
		return getMeetingTip(json);
	}

	public static String parseAudioFileName(JSONObject json) {
		return itemText(json, "nm", "mdi");
	}

	public static String parseAudioId(JSONObject json) {
		return itemText(json, "id", "mdi");
	}

	public static String parseAudioSize(JSONObject json) {
		return itemText(json, "s", "mdi");
	}

	public static long parseDuration(JSONObject json) {
		JSONObject it = item(json, "mdi");
		return it == null ? 0 : it.optLong("len", 0);
	}

	public static CharSequence parseDisplayText(JSONObject json) {
		return joinText(json);
	}

	public static String parseTextItems(JSONObject json) {
		return joinText(json);
	}

	public static String parseImmediateTag(JSONObject json) {
		return json == null ? "" : json.optString("imm", "");
	}

	public static String parseDownloadName(JSONObject json) {
		return itemText(json, "nm", "img");
	}

	public static String parseExtension(JSONObject json) {
		return itemText(json, "ext", "img");
	}

	public static String parseFileId(JSONObject json) {
		return itemText(json, "id", "file");
	}

	public static long parseFileLength(JSONObject json) {
		JSONObject it = item(json, "file");
		return it == null ? 0 : it.optLong("s", 0);
	}

	public static String parseFileName(JSONObject json) {
		return itemText(json, "nm", "file");
	}

	public static int parseFileSize(JSONObject json) {
		return itemInt(json, "s", "img");
	}

	public static String parseFileUrl(JSONObject json) {
		return itemText(json, "url", "file");
	}

	public static int parseHdSize(JSONObject json) {
		return itemInt(json, "os", "img");
	}

	public static int parseHeight(JSONObject json) {
		return itemInt(json, "h", "img");
	}

	public static int parseWidth(JSONObject json) {
		return itemInt(json, "w", "img");
	}

	public static String parseImageId(JSONObject json) {
		return getImageMd5(json);
	}

	public static int parseOriginSize(JSONObject json) {
		return itemInt(json, "os", "img");
	}

	public static String parseThumbBase64(JSONObject json) {
		return itemText(json, "b64", "img");
	}

	public static String parseMessageText(String msg) {
		return joinText(parseJson(msg));
	}

	public static String parseText(String msg) {
		return joinText(parseJson(msg));
	}

	public static String toPlainText(String msg) {
		return joinText(parseJson(msg));
	}

	public static String toDisplayText(String msg) {
		return joinText(parseJson(msg));
	}

	public static String getDisplayText(String msg) {
		return joinText(parseJson(msg));
	}

	public static String extractText(JSONObject json) {
		return joinText(json);
	}

	public static String readJsonString(String msg) {
		return joinText(parseJson(msg));
	}

	public static String formatTitle(String text) {
		return text == null ? "" : (text.length() > 20 ? text.substring(0, 20) + "..." : text);
	}

	public static String getCopyText(String msg, Context context) {
		return joinText(parseJson(msg));
	}

	public static String toHtml(String msg) {
		return TextUtils.htmlEncode(joinText(parseJson(msg)));
	}

	public static String extractUrl(String msg) {
		return getLinkUrl(parseJson(msg));
	}

	public static String normalizeUrl(String url) {
		if (url == null) { return ""; } url = url.trim(); if (url.length() > 0 && !url.contains("://")) { url = "http://" + url; } return url;
	}

	public static String extractFileUrl(String msg) {
		return getFileUrl(parseJson(msg));
	}

	public static String extractFileKey(String msg) {
		return getFileKey(parseJson(msg));
	}

	public static String getCorpName(String msg) {
		JSONObject j = parseJson(msg); return j == null ? "" : j.optString("corpname", "");
	}

	public static String getThumbnailUrl(String msg) {
		JSONObject it = item(parseJson(msg), "img"); return it == null ? "" : it.optString("src", "");
	}

	public static String getLocalFilePath(String msg, Context context) {
		return getLocalPath(parseJson(msg));
	}

	public static String getLocalImagePath(String msg, IMOApp app) {
		return getImagePath(parseJson(msg));
	}

	public static String getImagePath(String msg, IMOApp app) {
		return getImagePath(parseJson(msg));
	}

	public static String resolveDataPath(String msg, IMOApp app) {
		return getImagePath(parseJson(msg));
	}

	public static boolean isFileMessage(String msg) {
		return item(parseJson(msg), "file") != null;
	}

	public static boolean isEmotion(String path) {
		JSONObject it = item(parseJson(path), "img"); return it != null && "sys".equals(it.optString("t"));
	}

	public static boolean isRemoteImage(String path) {
		return path != null && (path.startsWith("http://") || path.startsWith("https://"));
	}

	public static boolean isMultiReceiver(String msg) {
		JSONObject j = parseJson(msg); return j != null && j.optJSONArray("receivers") != null && j.optJSONArray("receivers").length() > 1;
	}

	public static String setLocalPath(JSONObject json, String path) {
		setField(json, "local", path, "file", "img", "mdi"); return json.toString();
	}

	public static void setImagePath(JSONObject json, String path) {
		setField(json, "local", path, "img");
	}

	public static String replaceFileName(String msg, String name) {
		return setFieldText(msg, "nm", name, "file", "img", "mdi");
	}

	public static String replaceImageUuid(String msg, String id) {
		return setFieldText(msg, "id", id, "img");
	}

	public static String replaceImageMd5(String msg, String md5) {
		return setFieldText(msg, "md5", md5, "img");
	}

	public static String replaceAudioUuid(String msg, String id) {
		return setFieldText(msg, "id", id, "mdi");
	}

	public static String setImageUuid(String msg, String id) {
		return setFieldText(msg, "id", id, "img");
	}

	public static String setCardUuid(String msg, String id) {
		return setFieldText(msg, "id", id, "card");
	}

	public static String appendUuid(String msg, String guid) {
		return setTopText(msg, "guid", guid);
	}

	/** The recall state of a meeting tip, where the chats read it ("recallstatu" of its "meetingtip"). */
	public static JSONObject updateJsonStatus(JSONObject json, int status) {
		try { item(json, "meetingtip").put("recallstatu", status); } catch (JSONException e) { e.printStackTrace(); } return json;
	}

	public static String toMsgJson(JSONObject json) {
		return json == null ? null : json.toString();
	}

	public static String toSendContent(String msg) {
		return msg;
	}

	public static String convertText(String text, IMOApp app) {
		return joinText(parseJson(text)).length() > 0 ? joinText(parseJson(text)) : text;
	}

	public static String normalize(String id) {
		return id == null ? "" : id.trim().toLowerCase();
	}

	public static ArrayList splitPath(String msg) {
		ArrayList list = new ArrayList(); JSONObject j = parseJson(msg); JSONArray dt = j == null ? null : j.optJSONArray("dt"); if (dt != null) { for (int i = 0; i < dt.length(); i++) { JSONObject img = dt.optJSONObject(i) == null ? null : dt.optJSONObject(i).optJSONObject("img"); if (img != null) { list.add(img.optString("local", img.optString("src"))); } } } return list;
	}

	public static ArrayList<String> getImageUrls(String msg) {
		ArrayList<String> list = new ArrayList<String>(); for (Object o : splitPath(msg)) { list.add((String) o); } return list;
	}

	public static ArrayList<String> parseReceiverUids(String msg) {
		ArrayList<String> list = new ArrayList<String>(); JSONObject j = parseJson(msg); JSONArray r = j == null ? null : j.optJSONArray("receivers"); if (r != null) { for (int i = 0; i < r.length(); i++) { JSONObject o = r.optJSONObject(i); if (o != null) { list.add(o.optString("uid")); } } } return list;
	}

	public static JSONArray buildReceiverArray(String msg) {
		JSONObject j = parseJson(msg); JSONArray r = j == null ? null : j.optJSONArray("receivers"); return r == null ? new JSONArray() : r;
	}

	public static JSONArray parseImageArray(String msg) {
		JSONArray out = new JSONArray(); JSONObject j = parseJson(msg); JSONArray dt = j == null ? null : j.optJSONArray("dt"); if (dt != null) { for (int i = 0; i < dt.length(); i++) { JSONObject o = dt.optJSONObject(i); if (o != null && o.has("img")) { out.put(o); } } } return out;
	}

	public static JSONArray getImageSizes(String path) {
		JSONArray a = new JSONArray(); int[] size = BitmapScaler.getImageSize(path); if (size != null) { a.put(size[0]); a.put(size[1]); } return a;
	}

	public static JSONArray parseFileItems(String msg) {
		JSONArray out = new JSONArray(); JSONObject j = parseJson(msg); JSONArray dt = j == null ? null : j.optJSONArray("dt"); if (dt != null) { for (int i = 0; i < dt.length(); i++) { JSONObject o = dt.optJSONObject(i); if (o != null && o.has("file")) { out.put(o.optJSONObject("file")); } } } return out;
	}

	public static JSONArray toFileArray(JSONArray items) {
		return items == null || items.length() == 0 ? null : items;
	}

	// ---- building messages ----

	/** A text message: the items, with the @-mentioned uids (a collection or a text) when given. */
	static JSONObject textMessage(JSONArray dt, int type, Object at, String guid) {
		try {
			JSONObject msg = wrapMessage(dt, type, guid);
			if (at instanceof java.util.Collection) {
				addMentions(new HashSet((java.util.Collection) at), msg);
			} else if (at != null) {
				msg.put("at", at.toString());
			}
			return msg;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** An image message of a local file: its name, extension, size and pixel size. */
	static JSONObject imageMessage(String path, String guid, boolean hd) {
		try {
			JSONObject img = new JSONObject();
			img.put("t", "user");
			img.put("id", UUID.randomUUID().toString());
			img.put("local", path);
			String md5 = FileUtil.getFileNameFromFilepathNoExt(path);
			img.put("md5", md5);
			img.put("ext", FileUtil.getExtFromFilename(path));
			File f = path == null ? null : new File(path);
			img.put("s", f != null && f.exists() ? (int) f.length() : 0);
			if (md5.endsWith("_hd")) { // an original (<md5>_hd): its name (asked for as nm + "_hd") and size
				img.put("nm", md5.substring(0, md5.length() - 3)).put("os", img.getInt("s"));
			}
			int[] size = f != null && f.exists() ? BitmapScaler.getImageSize(path) : null;
			if (size != null) {
				img.put("w", size[0]);
				img.put("h", size[1]);
			}
			img.put("hd", hd);
			JSONArray dt = new JSONArray();
			dt.put(new JSONObject().put("img", img));
			return wrapMessage(dt, 13, guid);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A file message of a local file. */
	static JSONObject fileMessage(String path, String guid) {
		try {
			JSONObject file = new JSONObject();
			file.put("id", UUID.randomUUID().toString());
			file.put("local", path);
			file.put("nm", FileUtil.getFileName(path));
			file.put("ext", FileUtil.getFileSuffix(path));
			File f = path == null ? null : new File(path);
			file.put("s", f != null && f.exists() ? (int) f.length() : 0);
			JSONArray dt = new JSONArray();
			dt.put(new JSONObject().put("file", file));
			return wrapMessage(dt, 15, guid);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A recall: the new message's guid, the recalled message's guid and the notice text. */
	static JSONObject recallMessage(String guid, String recalledGuid, String text) {
		try {
			JSONArray dt = new JSONArray();
			dt.put(new JSONObject().put("txt", new JSONObject().put("v", text == null ? "" : text)));
			JSONObject msg = wrapMessage(dt, 11, guid);
			msg.put("recall", new JSONObject().put("guid", recalledGuid));
			return msg;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The "wt" part: the related message's guid, the kind and the uids it concerns. */
	static JSONObject wt(String relatedGuid, int type, List uids) {
		JSONObject wt = new JSONObject();
		try {
			wt.put("rid", relatedGuid == null ? "" : relatedGuid);
			wt.put("type", type);
			JSONArray a = new JSONArray();
			if (uids != null) {
				for (Object uid : uids) {
					a.put(uid);
				}
			}
			wt.put("uids", a);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wt;
	}

	public static String getCachedFileName(String url) {
		return url == null ? "" : ChatDataManager.getInstance().getImageNameByUrl(url);
	}

	public static String getCachedLocation(String fileName) {
		return fileName == null ? "" : ChatDataManager.getInstance().getCacheKey(fileName);
	}

	public static String toLocalPath(String key) {
		return key == null ? "" : ImageCacheUtil.getLocalPath(key);
	}

	public static String toTaskId(String url) {
		return url == null ? "" : Md5Util.md5Hex(url);
	}

	public static JSONObject buildHeader() {
		JSONObject header = new JSONObject(); try { header.put("ver", "1"); header.put("app", "mob-a"); } catch (JSONException e) { e.printStackTrace(); } return header;
	}

	public static JSONObject buildFileMessage(JSONArray dt, int type, String guid) {
		try { return wrapMessage(dt, type, guid); } catch (JSONException e) { e.printStackTrace(); return null; }
	}

	public static JSONObject buildTextJson(JSONArray dt, int type, Object at, String guid) {
		return textMessage(dt, type, at, guid);
	}

	public static JSONObject buildTextMessage(JSONArray dt, int type, Object at, String guid) {
		return textMessage(dt, type, at, guid);
	}

	public static JSONObject formatMessage(JSONArray dt, int type, Object at, String guid) {
		return textMessage(dt, type, at, guid);
	}

	public static JSONObject buildForwardJson(String path, String guid) {
		return imageMessage(path, guid, false);
	}

	public static JSONObject buildForwardJson(String path, int type) {
		return imageMessage(path, UUID.randomUUID().toString(), false);
	}

	public static JSONObject buildImageJson(String path, String guid) {
		return imageMessage(path, guid, false);
	}

	public static JSONObject buildImageJson(String path, int id, boolean hd, boolean flag) {
		return imageMessage(path, UUID.randomUUID().toString(), hd);
	}

	public static JSONObject buildImageMessage(String path, int id, boolean hd, boolean flag) {
		return imageMessage(path, UUID.randomUUID().toString(), hd);
	}

	public static JSONObject buildSendCopyJson(String path, int id, boolean hd, boolean flag) {
		return imageMessage(path, UUID.randomUUID().toString(), hd);
	}

	public static JSONObject buildFileJson(String path, int id, boolean hd, boolean flag) {
		return fileMessage(path, UUID.randomUUID().toString());
	}

	/** The message JSON (a forwarded or shared message) as sent again under guid. */
	public static String buildMessageJson(String msg, String guid) {
		return appendUuid(msg, guid);
	}

	public static String buildSendCopyMsg(String msg, String guid) {
		return setTopText(msg, "guid", guid);
	}

	/** The picture message msg marked as forwarded from its chat (uid, cid, gid and chat type of the forward record). */
	public static String buildPayload(String msg, int uid, int cid, int gid, int chatType) {
		return MessageDataFilter.changeImgMsgToForWard(msg, uid, cid, gid, chatType);
	}

	public static String buildFilePayload(String msg, int height, int width, int quality, int sampleSize) {
		JSONObject m = parseJson(msg); setField(m, "h", height, "img", "file"); setField(m, "w", width, "img", "file"); setField(m, "q", quality, "img", "file"); setField(m, "ss", sampleSize, "img", "file"); return m == null ? msg : m.toString();
	}

	public static String embedSenderInfo(String msg, int uid, int cid, int gid) {
		JSONObject m = parseJson(msg); setField(m, "uid", uid, "img", "file", "mdi"); setField(m, "cid", cid, "img", "file", "mdi"); setField(m, "gid", gid, "img", "file", "mdi"); return m == null ? msg : m.toString();
	}

	public static String addRouting(String msg, int uid, int cid, int gid) {
		return embedSenderInfo(msg, uid, cid, gid);
	}

	public static JSONObject buildReplyMessage(String guid, String recalledGuid, String text) {
		return recallMessage(guid, recalledGuid, text);
	}

	public static JSONObject buildSendRequest(String guid, String recalledGuid, String text) {
		return recallMessage(guid, recalledGuid, text);
	}

	public static JSONObject buildRemoteImageJson(String src, String thumb, String title, int urlType, JSONArray dt, int type, String guid) {
		try { JSONObject m = buildChatJson(src, title, "", urlType, dt, type, guid); setField(m, "pic", thumb, "url"); return m; } catch (JSONException e) { e.printStackTrace(); return null; }
	}

	public static JSONObject buildWtJson(String relatedGuid, int type, List uids) {
		return wt(relatedGuid, type, uids);
	}

	public static JSONObject buildWtInfo(String relatedGuid, int type, List uids) {
		return wt(relatedGuid, type, uids);
	}

	public static JSONObject buildWorkRingJson(String relatedGuid, int type, List uids) {
		return wt(relatedGuid, type, uids);
	}

	public static JSONObject appendWtMessage(JSONObject msg) {
		if (msg != null && !msg.has("wt")) { try { msg.put("wt", wt(msg.optString("guid"), 0, null)); } catch (JSONException e) { e.printStackTrace(); } } return msg;
	}

	public static void addMentions(HashSet uids, JSONObject msg) {
		if (uids == null || uids.isEmpty() || msg == null) { return; } StringBuilder sb = new StringBuilder(); for (Object uid : uids) { if (sb.length() > 0) { sb.append(','); } sb.append(uid); } try { msg.put("at", sb.toString()); } catch (JSONException e) { e.printStackTrace(); }
	}

	public static JSONObject buildItemListJson(String title, String summary, String url, String guid) {
		try { JSONArray dt = new JSONArray(); JSONObject link = new JSONObject(); link.put("v", url); link.put("title", title); link.put("content", summary); dt.put(new JSONObject().put("url", link)); return wrapMessage(dt, 20, guid); } catch (JSONException e) { e.printStackTrace(); return null; }
	}

	public static String parseRichText(JSONObject item) {
		if (item == null) { return ""; } JSONObject txt = item.optJSONObject("txt"); if (txt != null) { return txt.optString("v", ""); } JSONObject url = item.optJSONObject("url"); return url == null ? "" : url.optString("v", "");
	}

	/** The recording (video) item: file, display name, size, length and frame rate. */
	static RecordInfo recordInfo(JSONObject msg) {
		RecordInfo info = new RecordInfo();
		JSONObject it = item(msg, "video", "record");
		if (it != null) {
			info.setFileName(it.optString("nm", ""));
			info.setDisplayName(it.optString("dnm", it.optString("nm", "")));
			info.setFilePath(it.optString("local", ""));
			info.setWidth(it.optInt("w", 0));
			info.setHeight(it.optInt("h", 0));
			info.setDuration(it.optLong("len", 0));
			info.setFrameRate(it.optInt("fps", 0));
		}
		return info;
	}

	/** The attachment of a task message: its kind, name, urls, count and the image or voice id. */
	static TaskExtra taskExtra(String msg) {
		TaskExtra extra = new TaskExtra();
		JSONObject it = item(parseJson(msg), "file", "img", "mdi");
		if (it != null) {
			extra.setKind(it.optInt("kind", 0));
			extra.setName(it.optString("nm", ""));
			extra.setUrl(it.optString("url", it.optString("src", "")));
			extra.setThumbUrl(it.optString("thumb", ""));
			extra.setCount(it.optInt("count", 0));
			extra.setImageId(it.optString("id", ""));
			extra.setAudioId(it.optString("id", ""));
			extra.setAudioType(it.optInt("at", 0));
		}
		return extra;
	}

	public static JSONObject buildCardJson(String url, String name, String content, int urlType, JSONArray dt, int type, String guid) {
		try { return buildChatJson(url, name, content, urlType, dt, type, guid); } catch (JSONException e) { e.printStackTrace(); return null; }
	}

	public static JSONObject buildMediaJson(String path, int type, long time) {
		try { JSONObject mdi = new JSONObject(); mdi.put("id", UUID.randomUUID().toString()); mdi.put("local", path); mdi.put("nm", FileUtil.getFileName(path)); mdi.put("len", time); File f = path == null ? null : new File(path); mdi.put("s", f != null && f.exists() ? (int) f.length() : 0); JSONArray dt = new JSONArray(); dt.put(new JSONObject().put("mdi", mdi)); return wrapMessage(dt, type, UUID.randomUUID().toString()); } catch (JSONException e) { e.printStackTrace(); return null; }
	}

	public static Map<String, Object> getVisibleExtra(JSONObject json) {
		JSONObject v = json == null ? null : json.optJSONObject("visible"); return v == null ? null : toMap(v);
	}

	public static WorkRingDefaultExtra getDefaultExtra(JSONObject json) {
		JSONObject wt = json == null ? null : json.optJSONObject("wt"); return wt == null ? null : new WorkRingDefaultExtra(wt);
	}

	public static RecordInfo getRecordInfo(JSONObject json) {
		return recordInfo(json);
	}

	public static RecordInfo parseRecordInfo(JSONObject json) {
		return recordInfo(json);
	}

	public static OperateContent parseOperateContent(JSONObject json) {
		OperateContent c = new OperateContent(); JSONObject it = item(json, "operate"); if (it != null) { c.text = it.optString("text", ""); c.link = it.optString("link", ""); c.action = it.optInt("action", 0); } return c;
	}

	public static TaskRecord parseTaskRecord(String msg) {
		TaskRecord r = new TaskRecord(); JSONObject it = item(parseJson(msg), "task"); if (it != null) { r.icon = it.optString("icon", ""); r.title = it.optString("title", ""); r.content = it.optString("content", ""); r.code = it.optInt("code", 0); r.link = it.optString("link", ""); } return r;
	}

	public static VisibilityFilter parseVisibility(JSONObject json) {
		JSONObject v = json == null ? null : json.optJSONObject("visible"); if (v == null) { return null; } VisibilityFilter f = new VisibilityFilter(); f.setScope(v.optInt("scope", 0)); f.setMode(v.optInt("mode", 0)); f.setLabel(v.optString("label", "")); JSONArray ids = v.optJSONArray("ids"); if (ids != null) { for (int i = 0; i < ids.length(); i++) { f.addAllowedId(ids.optInt(i)); } } return f;
	}

	public static List<MsgData> getMsgDataList(JSONObject json) {
		List<MsgData> list = new ArrayList<MsgData>(); JSONArray items = json == null ? null : json.optJSONArray("items"); if (items != null) { for (int i = 0; i < items.length(); i++) { JSONObject o = items.optJSONObject(i); if (o == null) { continue; } MsgData d = new MsgData(); d.title = o.optString("title", ""); d.subtitle = o.optString("subtitle", ""); d.link = o.optString("link", ""); d.imageUrl = o.optString("img", ""); d.text = o.optString("text", ""); d.time = o.optLong("time", 0); d.count = o.optInt("count", 0); list.add(d); } } return list;
	}

	public static List getFileItems(JSONObject json) {
		List list = new ArrayList(); JSONArray items = json == null ? null : json.optJSONArray("items"); if (items != null) { for (int i = 0; i < items.length(); i++) { list.add(toPlain(items.opt(i))); } } return list;
	}

	public static JSONObject parseFileConfig(JSONObject json) {
		return item(json, "file", "img");
	}

	public static List parseRichItems(String msg) {
		List list = new ArrayList(); JSONObject j = parseJson(msg); JSONArray dt = j == null ? parseJsonArray(msg) : j.optJSONArray("dt"); if (dt != null) { for (int i = 0; i < dt.length(); i++) { JSONObject o = dt.optJSONObject(i); if (o != null) { list.add(new JsonTextItem(o)); } } } return list;
	}

	public static TaskExtra parseExtra(String msg) {
		return taskExtra(msg);
	}

	public static TaskExtra parseAudioInfo(String msg) {
		return taskExtra(msg);
	}

	public static TaskExtra parseImageInfo(String msg) {
		return taskExtra(msg);
	}

	public static TaskExtra parseMediaInfo(String msg) {
		return taskExtra(msg);
	}

	public static TaskExtra parseTaskExtra(String msg) {
		return taskExtra(msg);
	}
}
