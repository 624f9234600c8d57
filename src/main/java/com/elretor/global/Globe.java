package com.elretor.global;

import android.content.Context;

import com.elretor.network.net.EngineConst;
import com.elretor.util.AppLog;
import com.elretor.util.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App-wide state and setting flags of the older engine (base/, controller/): the preference file
 * names, the server addresses the login returned, the user's notice settings and the message ids
 * already handled. The newer code keeps the same kind of state in LocalCache.
 */
public class Globe {

	/** Preference file of the logged-in user: "SP" + uid, set at login. */
	public static String SP_FILE = "SP";
	/** Preference file holding the last login (login_name, login_pwd, login_ip). */
	public static String USER_ACOUNT_LASK = "user_acount_lask";
	/** Key (in SP_FILE) of the hidden department ids, a JSON array. */
	public static String HIDE_DEPT_IDS = "hide_dept_ids";
	/** Preference file prefix (+ uid) of the per-group "receive messages" flags. */
	public static String GROUP_RECEIVE = "GROUPRECEIVE";

	/** Cache file names, keyed by the logged-in cid and uid. */
	public static String corpLogo_file = "corpLogo";
	public static String selfHeadPic_file = "selfHeadPic";

	/** Server addresses and ports the login returned. */
	public static String[] ips = new String[] { "" };
	public static int[] ports = new int[] { 0 };

	public static boolean isWhiteList = false;
	public static boolean hasNewApp = false;
	public static String json_app_list = "";

	/** Activities started and not yet stopped. */
	public static int showActivityCount = 0;

	// notice settings
	public static boolean is_sound = true;
	public static boolean is_shock = true;
	public static boolean is_notification = true;
	public static boolean msg_notice_details = true;
	public static boolean is_play_audio_speaker_close = false;
	public static boolean is_downImg_notWifi = true;

	/** Header sequence numbers of sent packets whose replies are to be dropped. */
	public static List<Integer> noReceiveMsgID = Collections.synchronizedList(new ArrayList<Integer>());
	/** Server ids of single chat messages already received. */
	public static List customList = Collections.synchronizedList(new ArrayList());
	/** Server ids of group messages already received, online and offline. */
	public static List qGroupcustomList = Collections.synchronizedList(new ArrayList());
	public static List qGroupOfflinecustomList = Collections.synchronizedList(new ArrayList());

	/**
	 * Puts the notice settings back to their defaults, before the user's saved ones are read.
	 */
	public static void initSetting() {
		is_sound = true;
		is_shock = true;
		is_notification = true;
		msg_notice_details = true;
		is_play_audio_speaker_close = false;
		is_downImg_notWifi = true;
		isWhiteList = false;
	}

	/**
	 * Saves what a later start needs to log in again: the server address, the white-list flag and
	 * the user's ids.
	 */
	public static void SaveLocalCache(Context context) {
		if (ips != null && ips.length > 0) {
			PreferenceManager.save(SP_FILE, new Object[] { "ips", ips[0] });
		}
		if (ports != null && ports.length > 0) {
			PreferenceManager.save(SP_FILE, new Object[] { "ports", Integer.valueOf(ports[0]) });
		}
		PreferenceManager.save(SP_FILE, "isWhiteList", isWhiteList);
		PreferenceManager.save(SP_FILE, new Object[] { "uId", EngineConst.uId, "cId", EngineConst.cId });
		AppLog.logError("Globe", "SaveLocalCache " + SP_FILE);
	}
}
