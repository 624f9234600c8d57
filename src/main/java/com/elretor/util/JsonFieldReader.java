package com.elretor.util;

import com.elretor.module.chat.ChatMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Field readers of message JSON under the names the chat loaders use; see FileUtils for the
 * message layout.
 */
public class JsonFieldReader {

	public static JSONObject parse(String msg) {
		return FileUtils.parseJson(msg);
	}

	public static JSONObject parseJson(String msg) {
		return FileUtils.parseJson(msg);
	}

	/** A text message of the given items, type and guid. */
	public static JSONObject toMessageJson(JSONArray dt, int type, String guid) throws JSONException {
		return FileUtils.wrapMessage(dt, type, guid);
	}

	/** A recall notice: the new guid, the recalled message's guid and the notice text. */
	public static JSONObject buildTextJson(String guid, String recalledGuid, String text) {
		return FileUtils.buildReplyMessage(guid, recalledGuid, text);
	}

	public static String getMsg(JSONObject json) {
		return FileUtils.joinText(json);
	}

	public static String getMessageText(JSONObject json) {
		return FileUtils.joinText(json);
	}

	public static String getInputMsg(JSONObject json) {
		return FileUtils.joinText(json);
	}

	public static String getInputText(JSONObject json) {
		return FileUtils.joinText(json);
	}

	public static String getSendImmediately(JSONObject json) {
		return FileUtils.getSendFlag(json);
	}

	public static String getRemark(JSONObject json) {
		return json == null ? "" : json.optString("remark", "");
	}

	public static int getImageSize(JSONObject json) {
		return FileUtils.itemInt(json, "s", "img");
	}

	public static int getImageOriginSize(JSONObject json) {
		return FileUtils.getOriginSize(json);
	}

	public static int getOriginSize(JSONObject json) {
		return FileUtils.getOriginSize(json);
	}

	public static int getImageWidth(JSONObject json) {
		return FileUtils.getImageWidth(json);
	}

	public static int getImageHeight(JSONObject json) {
		return FileUtils.getImageHeight(json);
	}

	public static int getPreHeight(JSONObject json) {
		return FileUtils.getPreHeight(json);
	}

	public static String getImageGuid(JSONObject json) {
		return FileUtils.getImageGuid(json);
	}

	public static String getImageMd5(JSONObject json) {
		return FileUtils.itemText(json, "md5", "img");
	}

	public static String getImageOriginMd5(JSONObject json) {
		return FileUtils.getOriginMd5(json);
	}

	public static String getOriginMd5(JSONObject json) {
		return FileUtils.getOriginMd5(json);
	}

	public static String getImageExt(JSONObject json) {
		return FileUtils.getImageExt(json);
	}

	public static String getImageFileKey(JSONObject json) {
		return getImageExt(json);
	}

	public static String getImageFileName(JSONObject json) {
		return FileUtils.getImageName(json);
	}

	public static String getImageBase64(JSONObject json) {
		return FileUtils.getThumbBase64(json);
	}

	public static String getThumbnailData(JSONObject json) {
		return FileUtils.getThumbBase64(json);
	}

	public static int getAudioSize(JSONObject json) {
		return FileUtils.getAudioSize(json);
	}

	public static String getAudioDuration(JSONObject json) {
		return FileUtils.getAudioDuration(json);
	}

	public static String getAudioGuid(JSONObject json) {
		return FileUtils.getAudioGuid(json);
	}

	public static String getAudioMd5(JSONObject json) {
		return FileUtils.getAudioMd5(json);
	}

	public static String getAudioFileKey(JSONObject json) {
		return FileUtils.itemText(json, "key", "mdi");
	}

	public static int getFileSize(JSONObject json) {
		return FileUtils.getFileLength(json);
	}

	public static String getFileGuid(JSONObject json) {
		return FileUtils.getFileGuid(json);
	}

	public static String getFileMd5(JSONObject json) {
		return FileUtils.getFileMd5(json);
	}

	public static String getFileName(JSONObject json) {
		return FileUtils.itemText(json, "nm", "file");
	}

	public static String getFileMsgName(JSONObject json) {
		return getFileName(json);
	}

	/** The name of the image or file a message carries. */
	public static String readName(JSONObject json) {
		return FileUtils.getName(json);
	}

	/** The extension (with the dot) of the image or file a message carries; ".jpg" when none. */
	public static String readExtension(JSONObject json) {
		String ext = FileUtils.getFileExtension(json);
		if (ext.length() == 0) {
			return ".jpg";
		}
		return ext.startsWith(".") ? ext : "." + ext;
	}

	public static Map<String, String> getLocation(JSONObject json) {
		return FileUtils.getLocation(json);
	}

	public static Map<String, String> getLocationMap(JSONObject json) {
		return FileUtils.getLocationMap(json);
	}

	public static Map<String, Object> getTipMap(JSONObject json) {
		return FileUtils.getMeetingTip(json);
	}

	public static Map<String, Object> getWorkMeetingMap(JSONObject json) {
		return FileUtils.getMeeting(json);
	}

	public static List getItems(JSONObject json) {
		return FileUtils.getFileItems(json);
	}

	public static List getIndexList(JSONObject json) {
		return FileUtils.getMsgDataList(json);
	}

	/**
	 * The service message's card ("extra"): time, title, subtitle, summary and links.
	 */
	public static ChatMessage.MsgExtra getMsgExtra(JSONObject json) {
		ChatMessage.MsgExtra extra = new ChatMessage.MsgExtra();
		JSONObject e = json == null ? null : json.optJSONObject("extra");
		if (e != null) {
			extra.setTimestamp(e.optLong("time", 0));
			extra.setTitle(e.optString("title", ""));
			extra.setSubtitle(e.optString("subtitle", ""));
			extra.setSummary(e.optString("summary", ""));
			extra.setLinkUrl(e.optString("link", ""));
		}
		return extra;
	}
}
