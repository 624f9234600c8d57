package com.elretor.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.elretor.common.CommonConst;
import com.elretor.common.FileForWardItem;
import com.elretor.module.chat.MsgListItem;
import com.elretor.network.conn.NetworkConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's general helpers under the names most callers use. Most of them are the same helpers
 * that AppUtils holds under newer names, and delegate there.
 */
public class Functions {

	/**
	 * Link movement that opens a link only on a short tap; see AppUtils.ClickableLinkMovement.
	 */
	public static class LinkMovementClickMethod extends AppUtils.ClickableLinkMovement {
	}

	public static void backToDesk(Activity activity) {
		AppUtils.goToHome(activity);
	}

	public static int dp2px(int dp) {
		return AppUtils.dpToPxGlobal(dp);
	}

	public static int getScreenWidth(Activity activity) {
		return AppUtils.getScreenWidth(activity);
	}

	public static int getScreenHeight(Activity activity) {
		return AppUtils.getScreenHeight(activity);
	}

	public static String formatFileSize(int size) {
		return AppUtils.formatFileSize(size);
	}

	public static String formatFileSize(long size) {
		return AppUtils.formatFileSize((int) size);
	}

	// ---- time: the Ser* forms are corrected by the server offset ----

	/** "yyyy-MM-dd" of now (device clock). */
	public static String getDate() {
		return AppUtils.getLocalDate();
	}

	/** "yyyy-MM-dd" of the given milliseconds. */
	public static String getDate(long timestamp) {
		return AppUtils.formatDate(timestamp);
	}

	/** "HH:mm:ss" of now (device clock). */
	public static String getTime() {
		return AppUtils.getLocalTime();
	}

	/** "HH:mm:ss" of the given milliseconds. */
	public static String getTime(long timestamp) {
		return AppUtils.formatTime(timestamp);
	}

	/** "yyyy-MM-dd HH:mm:ss" of now (device clock). */
	public static String getFullTime() {
		return AppUtils.getLocalDateTime();
	}

	public static String getFullTime(long timestamp) {
		return AppUtils.formatDateTime(timestamp);
	}

	/** "yyyy-MM-dd HH:mm" of now (device clock). */
	public static String getFullTimeNoSecond() {
		return AppUtils.getLocalDateTimeMinute();
	}

	public static String getFullTimeNoSecond(long timestamp) {
		return AppUtils.formatDateTimeMinute(timestamp);
	}

	public static String getSerDate() {
		return AppUtils.getServerDate();
	}

	public static String getSerTime() {
		return AppUtils.getServerTime();
	}

	public static String getSerFullTime() {
		return AppUtils.getServerDateTime();
	}

	/** Server-corrected now in milliseconds. */
	public static long getSerGurTime() {
		return AppUtils.getServerTimeMillis();
	}

	/** Server-corrected now in seconds. */
	public static int getSrvTime() {
		return AppUtils.getServerTimeSeconds();
	}

	/** Today as "yyyy/MM/dd". */
	public static String getYMDTime() {
		return AppUtils.getTodaySlashDate();
	}

	/**
	 * Milliseconds of a "yyyy-MM-dd HH:mm:ss" string; 0 when it does not parse.
	 */
	/** Throws ParseException for text that is no date and time; the callers then leave the time hidden. */
	public static long strToTime(String dateTime) throws ParseException {
		return AppUtils.parseDateTime(dateTime);
	}

	/**
	 * Milliseconds of a "yyyy-MM-dd HH:mm" string; 0 when it does not parse.
	 */
	public static long strToTimeNoSecond(String dateTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Short date text of a "yyyy-MM-dd" day for the chat list ("" for today). */
	public static String formatShowDateForDialogue(String date) {
		return AppUtils.formatRelativeDate(date);
	}

	public static String formatTime(String date, String time) {
		return AppUtils.formatDisplayDate(date, time);
	}

	/**
	 * True when a "yyyy-MM-dd HH:mm:ss" time lies more than two minutes before the server now.
	 */
	public static boolean compareTimeIsLong2MNQ(String dateTime) {
		return AppUtils.isTimeExpired(dateTime);
	}

	public static boolean compareTimeIsLong2M(String date, String time) {
		return AppUtils.isTimeExpired(date + " " + time);
	}

	/**
	 * True when a message sent at date and time has waited longer than the session timeout, so its
	 * sending state should turn to failed.
	 */
	public static boolean isNeedUpdateMsgStatus(String date, String time) {
		return AppUtils.isDateTimeExpired(date, time);
	}

	// ---- checks ----

	public static boolean isWifi() {
		return AppUtils.isWifiConnected();
	}

	public static boolean isEmpty(CharSequence text) {
		return TextUtils.isEmpty(text);
	}

	public static boolean checkMoblie(String value) {
		return AppUtils.isPhoneNumber(value);
	}

	public static boolean isMobileNum(String value) {
		return AppUtils.isMobileNumber(value);
	}

	public static boolean checkip(String value) {
		return AppUtils.isIpAddress(value);
	}

	public static boolean checkURL(String url) {
		return AppUtils.isValidUrl(url);
	}

	public static boolean hasChineseChar(String value) {
		return AppUtils.containsChinese(value);
	}

	// ---- messages ----

	/** The "type" of a message JSON text, -1 when it has none. */
	public static int getMessageType(String message) {
		return AppUtils.getMessageTypeFromJson(message);
	}

	/** The type worked out from the message's "dt" items (12 text, 13 image, 14 voice, ...). */
	public static int getMsgTypeByTranversing(String message) {
		return AppUtils.getMessageType(message);
	}

	/** 1 when the message's "at" names this user or all, else 0. */
	public static int getMessageMsgAtInfo(String message) {
		return AppUtils.isAtMe(message);
	}

	/**
	 * False for an action message addressed to others only: those are passed on as events and
	 * not shown in the chat.
	 */
	public static boolean getMessageIsNeedInvokeUiByEvent(String message) {
		return AppUtils.isActionForMe(message);
	}

	/** Folder name of a chat's media of the given message type. */
	public static String getBussniessType(int chatType, int msgType) {
		return AppUtils.getMediaDirectory(chatType, msgType);
	}

	public static long makeKey(int mixtype, int id) {
		return AppUtils.packLongKey(mixtype, id);
	}

	/**
	 * Plays the message sound of the given type when the user's status allows notices.
	 */
	public static void ringByType(int userStatus, int soundType) {
		AppUtils.notifyByType(userStatus, soundType);
	}

	/**
	 * Shows the toast unless one was shown within the last second.
	 */
	public static void showToast(Context context, String message, long lastTime) {
		AppUtils.showToastThrottled(context, message, lastTime);
	}

	public static String getUmengCustomId(CommonConst.UmengEvent event) {
		return event.toString();
	}

	public static byte[] http_get(String url) throws IOException {
		return AppUtils.downloadBytes(url);
	}

	/**
	 * Puts the text on the clipboard and says so.
	 */
	public static void copyInfo(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText(null, text));
			ToastUtil.showToast(context, "已复制");
		}
	}

	/** Sorts users by name. */
	public static void sort(List users) {
		AppUtils.sortUsers(users);
	}

	/**
	 * Sorts by the first character of each entry's text, ignoring case.
	 */
	@SuppressWarnings("unchecked")
	public static void firstCharSort(List list) {
		if (list == null || list.size() < 2) {
			return;
		}
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				String sa = a == null ? "" : a.toString();
				String sb = b == null ? "" : b.toString();
				char ca = sa.length() > 0 ? Character.toLowerCase(sa.charAt(0)) : 0;
				char cb = sb.length() > 0 ? Character.toLowerCase(sb.charAt(0)) : 0;
				return ca - cb;
			}
		});
	}

	/**
	 * The forwarding item of a chat message: its JSON, client id, chat type, message type, and the
	 * local file of an image or file message.
	 */
	public static FileForWardItem buildFileForWardItem(MsgListItem msg) {
		int msgType = msg.getMsgType();
		String path = "";
		if (msgType == 13 && msg.getImgMsg() != null) {
			path = msg.getImgMsg().getLocalPath();
		} else if (msgType == 15 && msg.getFileMsg() != null) {
			path = msg.getFileMsg().getPath();
		}
		FileForWardItem item = new FileForWardItem(msg.getMsgJson(), msg.getMsgId(), msg.getChatType(),
				msgType, path);
		item.setGroupId(msg.getGid());
		item.setCid(msg.getCid());
		item.setUid(msg.getUid());
		return item;
	}

	/**
	 * The text message: one "txt" item, or a "url" item when the text is a link.
	 */
	public static JSONObject builderTxtJsonObject(String text, String msgGuid, boolean isURL) throws JSONException {
		JSONArray dt = new JSONArray();
		JSONObject item = new JSONObject();
		JSONObject v = new JSONObject();
		v.put("v", text);
		item.put(isURL ? "url" : "txt", v);
		dt.put(item);
		return FileUtils.wrapMessage(dt, 12, msgGuid);
	}

	private static JSONObject imageJson(String md5, int width, int height, String src, int size,
			String imgGuid) throws JSONException {
		JSONObject img = new JSONObject();
		img.put("t", "user");
		img.put("id", imgGuid);
		img.put("md5", md5);
		img.put("w", width);
		img.put("h", height);
		img.put("src", src);
		img.put("s", size);
		img.put("cid", NetworkConstants.cid);
		img.put("uid", NetworkConstants.uid);
		return img;
	}

	private static JSONObject wrapItem(String key, JSONObject value, int type, String msgGuid) throws JSONException {
		JSONArray dt = new JSONArray();
		JSONObject item = new JSONObject();
		item.put(key, value);
		dt.put(item);
		return FileUtils.wrapMessage(dt, type, msgGuid);
	}

	/**
	 * An image message for a single chat; null when it cannot be built.
	 */
	public static JSONObject createImageJsonObjectForSingle(String md5, int width, int height, String src,
			int size, String msgGuid, String imgGuid) {
		try {
			return wrapItem("img", imageJson(md5, width, height, src, size, imgGuid), 13, msgGuid);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * An image message for a session or group chat; null when it cannot be built.
	 */
	public static JSONObject createImageJsonObjectForSessionOrQgroup(String md5, int width, int height,
			String src, int size, String msgGuid, String imgGuid) {
		return createImageJsonObjectForSingle(md5, width, height, src, size, msgGuid, imgGuid);
	}

	/**
	 * A voice ("mdi") message; gid is the group, or the sender's uid in single chats. Null when it
	 * cannot be built.
	 */
	public static JSONObject createVideoJsonObject(String guid, String md5, long size, long duration,
			String msgGuid, int gid, int cid) {
		try {
			JSONObject mdi = new JSONObject();
			mdi.put("id", guid);
			mdi.put("md5", md5);
			mdi.put("s", size);
			mdi.put("len", duration);
			mdi.put("gid", gid);
			mdi.put("cid", cid);
			mdi.put("uid", NetworkConstants.uid);
			return wrapItem("mdi", mdi, 14, msgGuid);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A location message; null when it cannot be built.
	 */
	public static JSONObject createLocationJsonObject(String name, String address, String longitude,
			String latitude, String coordType, String msgGuid) {
		try {
			JSONObject loc = new JSONObject();
			loc.put("name", name);
			loc.put("address", address);
			loc.put("lng", longitude);
			loc.put("lat", latitude);
			loc.put("coortype", coordType);
			return wrapItem("location", loc, 16, msgGuid);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
