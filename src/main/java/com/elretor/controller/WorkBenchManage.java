package com.elretor.controller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The work-bench manager under the names the older callers use. corp.WorkBenchManager is the
 * manager IMOApp hands out (getWorkBenchManage) and fills in the abstract members.
 */
public abstract class WorkBenchManage {

	public abstract int getNoticeCount(String appMark);

	public abstract void addCount(String appMark, int delta);

	public abstract boolean hasApp(String appMark);

	public abstract void pushCount(String appMark);

	public abstract JSONArray updateCounts(JSONArray array);

	public abstract void putCache(String key, String value);

	public abstract String getCache(String key);

	public abstract void fetchAppList();

	public void addAppUnReadCount(String appMark, int delta) {
		addCount(appMark, delta);
	}

	public int getAppUnReadCount(String appMark) {
		return getNoticeCount(appMark);
	}

	public boolean isAppExists(String appMark) {
		return hasApp(appMark);
	}

	public void notifyAppUnReadChange(String appMark) {
		pushCount(appMark);
	}

	/**
	 * Takes the counts of a notice-count reply ({"applist": [{"app_mark", "notice_count"}, ...]})
	 * and tells the listeners of each app.
	 */
	public void updateAllCount(String json) {
		try {
			JSONArray array = new JSONObject(json.trim()).optJSONArray("applist");
			if (array == null) {
				return;
			}
			updateCounts(array);
			for (int i = 0; i < array.length(); i++) {
				JSONObject app = array.optJSONObject(i);
				if (app != null) {
					pushCount(app.optString("app_mark"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void saveData(String key, String value) {
		putCache(key, value);
	}

	public String getContentBykey(String key) {
		return getCache(key);
	}

	/** Asks the server for the app list with its notice counts. */
	public void synNoticeCount() {
		fetchAppList();
	}

	/** Sets the app's unread count and tells its listeners (the red point). */
	public void setAppPoint(String appMark, int count) {
		putCache(appMark, String.valueOf(count));
		notifyAppUnReadChange(appMark);
	}
}
