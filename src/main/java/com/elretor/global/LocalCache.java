/*
 * Keeps login and sync state in static fields shared by the whole process: account names, flags,
 * one server ip and port slot, a cache map and queues built as RecentItemCache(100).
 * loadLocalCache reads hidden department ids, the white-list flag and the server slot from
 * preferences, and the uid and timestamp from saved objects; it returns the timestamp.
 * saveLocalCache writes them back with the current time and sets the logged-in flag to false.
 * cleanupLocalCache deletes the saved objects and sets the flag to true.
 */
package com.elretor.global;

import android.content.Context;

import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.LoginUtil;
import com.elretor.util.PrefsUtil;
import com.elretor.util.RecentItemCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class LocalCache
{
	/**
	 * Preference file name handed to every PrefsUtil read and write in this class.
	 */
	public static String cacheFileName = "";
	public static String groupUcTag = "GROUPUC";
	public static String groupReceiveTag = "GROUPRECEIVE";

	public static String primaryAccount;
	public static String secondaryAccount;
	public static Boolean fullSyncFlag = true;
	public static boolean autoLoginEnabled = true;

	public static String hideDeptIdsKey = "hide_dept_ids";
	/** Cache keys of the company logo and the own head picture ("corpLogo"+cid, "selfHeadPic"+uid; set at login). */
	public static String corpLogoKey = "";
	public static String selfHeadPicKey = "";
	public static String lastUserAccountKey = "last_user_acount";
	/**
	 * Only index 0 of each array is loaded and saved. saveLocalCache skips an empty array.
	 */
	public static String[] serverIps = new String[]{""};
	public static int[] serverPorts = new int[]{0};

	public static boolean isWhiteList = false;

	public static boolean needSync = false;
	public static boolean isLoggingOut = false;

	public static boolean allowPush = true;
	public static boolean allowSound = true;

	public static boolean isInitialized = false;
	public static boolean isSyncing = false;
	public static boolean shouldRefresh = true;

	public static boolean showNotification = true;
	public static boolean useDefaultGateway = true;

	public static String noticeAppsConfig = "[{\"apikey\":\"YOUR_API_KEY\",\"ssourl\":\"http://%s/notice_mobile/?q=notice/view&cid=%d&uid=%d\",\"appname\":\"电子公告\",\"img\":\"http://portal.example:1863/Images/openplat/icon_2.png\",\"bar\":\"0\",\"seq\":\"0\"}]";

	/**
	 * clearCache leaves this map alone; it empties only clearableCache.
	 */
	public final static HashMap cacheMap = new HashMap();
	private static final HashMap clearableCache = new HashMap();

	public static boolean isDebug = false;

	public static RecentItemCache sendQueue = new RecentItemCache(100);
	public static RecentItemCache receiveQueue = new RecentItemCache(100);
	public static RecentItemCache pendingQueue = new RecentItemCache(100);
	public static RecentItemCache groupQueue = new RecentItemCache(100);
	public static RecentItemCache mediaQueue = new RecentItemCache(100);
	public static RecentItemCache fileQueue = new RecentItemCache(100);
	public static RecentItemCache chatQueue = new RecentItemCache(100);
	public static RecentItemCache syncQueue = new RecentItemCache(100);
	public static RecentItemCache eventQueue = new RecentItemCache(100);
	public static RecentItemCache retryQueue = new RecentItemCache(100);
	public static RecentItemCache ackQueue = new RecentItemCache(100);
	public static ArrayList pendingList = new ArrayList();
	public static RecentItemCache taskQueue = new RecentItemCache(100);

	public static int retryCount = 0;
	public static boolean initDone = false;

	/**
	 * Resets five flags to their start values. allowSound, the queues, the server slot and the
	 * account fields are left as they are.
	 */
	public static void resetFlags()
	{
		allowPush = true;
		isInitialized = false;
		isSyncing = false;
		shouldRefresh = true;
		showNotification = true;
	}

	public static void clearCache()
	{
		clearableCache.clear();
	}

	public static Long loadLocalCache(Context context)
	{
		AppLog.logError("Global", "LiteLogin - LocalCache - Load begin");
		Long localTimestamp = 0L;
		try
		{
			//获取隐藏部门
			String strHideDeptIds = (String) PrefsUtil.getPref(cacheFileName, new Object[]{hideDeptIdsKey , "[]"});
			AppLog.logDebug("Globe" , "获取隐藏部门：" + strHideDeptIds);
			ArrayList<Integer> hideDeptIds = new ArrayList<Integer>();
			// setHideDeptIds runs only after the whole array parses, so malformed JSON leaves the
			// corp tree's old hidden ids. The default "[]" sets an empty list, and "[3,7]" sets
			// [3, 7].
			try
			{
				JSONArray jsonArray = new JSONArray(strHideDeptIds);
				for (int i = 0 ; i < jsonArray.length() ; i++)
				{
					hideDeptIds.add(jsonArray.getInt(i));
				}
				IMOApp.getInstance().getCorpTreeManager().setHideDeptIds(hideDeptIds);
			}
			catch (JSONException e1)
			{
			}

			// From here an IOException or ClassNotFoundException ends the loading. The method then
			// returns the timestamp read so far, or 0.
			localTimestamp = (Long) AppUtils.loadObject("local_timestamp_0", context);
			isWhiteList = (Boolean) PrefsUtil.getPref(cacheFileName, new Object[]{"isWhiteList", Boolean.valueOf(false)});

			serverIps[0] = (String) PrefsUtil.getPref(cacheFileName, new Object[]{"ips", ""});
			serverPorts[0] = (Integer) PrefsUtil.getPref(cacheFileName, new Object[]{"ports", Integer.valueOf(0)});

			int localUid = (Integer) AppUtils.loadObject("local_uid_0" , context);
			// A stored uid of 0 leaves NetworkConstants.uid unchanged.
			if (localUid != 0)
			{
				NetworkConstants.uid = localUid;
			}

			LocalCacheHelper helper = LocalCacheHelper.getInstance();

			// With no helper the method returns 0 instead of the timestamp already read.
			if(helper == null)
			{
				return 0L;
			}

			LocalCacheHelper.setInstance(helper);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		AppLog.logError("Global", "LiteLogin - LocalCache - Load:" + localTimestamp);
		return localTimestamp;
	}

	/**
	 * Preferences are written outside the try, so only the object and file saves can make the
	 * result false. The timestamp is saved last, so an IOException from the uid save or saveToFile
	 * leaves no new timestamp.
	 */
	public static boolean saveLocalCache(Context context)
	{
		boolean succeeded = true;

		if (serverIps.length > 0)
		{
			PrefsUtil.savePref(cacheFileName, new Object[]{"ips", serverIps[0]});
		}

		if (serverPorts.length > 0)
		{
			PrefsUtil.savePref(cacheFileName, new Object[]{"ports", Integer.valueOf(serverPorts[0])});
		}

		try
		{
			AppUtils.saveObject("local_uid_0", NetworkConstants.uid, context);

			LocalCacheHelper.getInstance().saveToFile();
			AppUtils.saveObject("local_timestamp_0", System.currentTimeMillis(), context);

			// Reached only when every save above succeeded.
			LoginUtil.setLoggedIn(false);
		}
		catch (IOException e)
		{
			succeeded = false;
			e.printStackTrace();
		}
		AppLog.logError("Global", "LiteLogin - LocalCache - Save:" + succeeded);

		return succeeded;
	}

	public static void cleanupLocalCache(Context context)
	{
		AppLog.logError("Global", "LiteLogin - LocalCache - Cleanup");

		// The uid and timestamp objects written by saveLocalCache are deleted together with
		// local_cache_0.
		AppUtils.deleteObject("local_timestamp_0", context);
		AppUtils.deleteObject("local_uid_0", context);
		AppUtils.deleteObject("local_cache_0", context);

		LoginUtil.setLoggedIn(true);
	}
}
