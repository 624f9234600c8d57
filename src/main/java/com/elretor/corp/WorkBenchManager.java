package com.elretor.corp;

import com.elretor.controller.WorkBenchManage;
import android.os.Environment;
import android.text.TextUtils;

import com.elretor.task.CommonDelegate;
import com.elretor.common.app.AppInfo;
import com.elretor.common.http.HttpPostRequest;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.workbench.BannerImgItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.ImageCacheUtil;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.elretor.util.UrlKeyUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the workbench app list keyed by app mark. Notice counts are kept per app in memory and
 * persisted as decimal strings in ChatDataManager, with the app mark as the key. Delegates are
 * raised when counts or banners change.
 */
public class WorkBenchManager extends WorkBenchManage {

    public CommonDelegate bannerNotifier;
    public  CommonDelegate countEvents;
    public  CommonDelegate countUpdater;
    private Map apps;
    private boolean guidanceShown;
    private volatile boolean loaded;

	public WorkBenchManager()
	{
	    	   // The arguments are (event kind, app mark, count). This class raises kind 1 from
	    	   // reportApp, kind 2 from reportCount and kind 3 from resetAllCounts, and mark or
	    	   // count may be null.
	    	   countEvents = new CommonDelegate(new Class[] {
	    	   				Integer.class, String.class, Integer.class
	    	   			});
	    	   // The arguments are (count, app mark), as pushed by pushCount.
	    	   countUpdater = new CommonDelegate(new Class[] {
	 	   			Integer.class, String.class
	 	   				});

	    	   bannerNotifier = new CommonDelegate(new Class[0]);
	    	    // Keys are app marks, so when two entries share a mark only the one parsed last is
	    	    // kept.
	    	    apps = new HashMap();
	    	    guidanceShown = false;
	    	    loaded = false;
	}
	public void putCache(String key, String value) {
        com.elretor.database.ChatDataManager.getInstance().put(key, value);
    }
	public void removeCache(String key) {
		com.elretor.database.ChatDataManager.getInstance().remove(key);
	}

	/** The reply of a task detail request, kept for the detail screen (key: the task id). */
	public void cacheTaskJson(String taskId, String json) {
		putCache(taskId, json);
	}

	public void putString(String key, String value) {
		putCache(key, value);
	}

	public String getStoredString(String key) {
		return getCache(key);
	}

	public String getCache(String key) {
		return com.elretor.database.ChatDataManager.getInstance().get(key);
	}
	/**
	 * Wraps the cached value as {"content", "key", "name":"loaddata"}, with content left empty
	 * when nothing is stored. The method returns an empty string only if building the object
	 * throws.
	 */
	public String loadDataJson(String key)
	    {
	        String json;
		 json = "";
	        String content;
		 JSONObject jsObject;
	        try
	        {
	            content = com.elretor.database.ChatDataManager.getInstance().get(key);
	            jsObject = new JSONObject();
	            jsObject.put("content", "");
	            if(!TextUtils.isEmpty(content))
	                jsObject.put("content", content);
	            jsObject.put("key", key);
	            jsObject.put("name", "loaddata");
	            json = jsObject.toString();
	        }
	        catch(Exception ex)
	        {
	            ex.printStackTrace();
	        }
	        return json;
	    }

	    /**
	     * This is the bundled fallback list. All chunks are collected before decoding as UTF-8, so
	     * a multibyte character split across two 1 KB reads still decodes intact. Any IOException
	     * yields an empty string.
	     */
	    public String readDefaultAppList()
	    {
	        String json;
		 json = "";
	        InputStream in;
		 ByteArrayOutputStream out;
		try {
			in = IMOApp.getInstance().getAssets().open("imohtml/workbenchdata.txt");
			out = new java.io.ByteArrayOutputStream();
		    byte[] ba = new byte[1024];
		    int l;
		    while((l = in.read(ba)) != -1)
		    {
		    	out.write(ba, 0, l);
		    }
		    out.close();
		    in.close();
		    json = new String(out.toByteArray(), "UTF-8");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	       
	        return json;
	    }

	    /**
	     * A saved list always wins, and the bundled asset is read only when nothing has been
	     * saved.
	     */
	    public String getAppListJson()
	    {
	        String json = (String)PrefsUtil.getPref(LocalCache.cacheFileName, new String[] {
	 	            "applist", ""
	 	        });
	        if(TextUtils.isEmpty(json))
	            return readDefaultAppList();
	        return json;
	    }

	    public void saveAppListJson(String json)
	    {
	    	PrefsUtil.savePref(LocalCache.cacheFileName, new String[] {
		            "applist", json
		        });
	    }

	    /**
	     * loaded is set even when parsing fails. refreshApps and getSortedApps then won't reload,
	     * and the map stays empty until a new list arrives.
	     */
	    public void loadApps()
	    {
	        String appList = getAppListJson();
	        if(apps == null)
	            apps = new HashMap();
	        else
	            apps.clear();
	        try
	        {
	            JSONArray array = new JSONArray(appList);
	            replaceApps(parseApps(array));
	        }
	        catch(JSONException e)
	        {
	            e.printStackTrace();
	        }
	        loaded = true;
	        guidanceShown = isGuidanceShown();
	    }

	    /**
	     * Swaps contents in place under the manager's lock, the same monitor that the count
	     * methods hold.
	     */
	    void replaceApps(Map newApps)
	    {
	        synchronized(this) {
                apps.clear();
                apps.putAll(newApps);
            }
	    }

	    /**
	     * A malformed entry ends the loop, but entries parsed before it are still returned. An
	     * entry without app_mark is keyed by the empty string.
	     */
	    public HashMap parseApps(JSONArray array)
	    {
	    	HashMap result = new HashMap();
	        try
	        {
	            for(int i = 0; i < array.length(); i++)
	            {
	            	AppInfo app = parseApp(array.getJSONObject(i));
	                result.put(app.getAppMark(), app);
	            }
	        }
	        catch(JSONException e)
	        {
	            e.printStackTrace();
	        }
	        return result;
	    }

	    /**
	     * id, app_id and app_key are required and throw when missing. Every other field falls back
	     * to 0 or "". ico_local_url is stored as label, mobile_ico_url as remark and app_desc as
	     * summary.
	     */
	    private com.elretor.common.app.AppInfo parseApp(JSONObject object)
	        throws JSONException
	    {
	    	com.elretor.common.app.AppInfo result = new AppInfo();
	        result.setRecordId(object.getInt("id"));
	        result.setAppId(object.getInt("app_id"));
	        result.setAppWapUrl(object.optString("app_wap_url"));
	        result.setAppCid(object.optInt("app_cid"));
	        result.setAppUid(object.optInt("app_uid"));
	        result.setAppKey(object.getString("app_key"));
	        result.setAppName(object.optString("app_name"));
	        result.setAppMark(object.optString("app_mark"));
	        result.setIcoUrl(object.optString("ico_url"));
	        result.setAppUrl(object.optString("app_url"));
	        result.setAppPc(object.optString("app_pc"));
	        result.setAppAz(object.optString("app_az"));
	        result.setAppIos(object.optString("app_ios"));
	        result.setAppCat(object.optInt("app_cat"));
	        result.setAppGroup(object.optInt("app_group"));
	        result.setAppType(object.optInt("app_type"));
	        result.setAppStatus(object.optInt("app_status"));
	        result.setAppCandel(object.optInt("app_candel"));
	        result.setAppSys(object.optInt("app_sys"));
	        result.setAppPushtype(object.optInt("app_pushtype"));
	        result.setAppPushvalue(object.optString("app_pushvalue"));
	        result.setCreateTime(object.optInt("create_time"));
	        result.setUpdateTime(object.optInt("update_time"));
	        result.setAppLicense(object.optInt("app_license"));
	        result.setNoticeCount(object.optInt("notice_count"));
	        result.setAppRemoveMsg(object.optInt("app_remove_msg"));
	        result.setLabel(object.optString("ico_local_url"));
	        result.setRemark(object.optString("mobile_ico_url"));
	        result.setSummary(object.optString("app_desc"));
	        return result;
	    }

	    /**
	     * Overwrites every in-memory count with the persisted value. The notification is then sent
	     * outside the lock.
	     */
	    public void refreshApps()
	    {
	        synchronized(this)
	        {
	            if(!loaded)
	                loadApps();
	            Iterator it = apps.values().iterator();
	            do
	            {
	                if(!it.hasNext())
	                    break;
	                AppInfo app = (AppInfo)it.next();
	                app.setNoticeCount(getCachedCount(app.getAppMark()));
	            } while(true);
	        }
	        resetAllCounts();
	    }

	    /**
	     * A missing or empty entry reads as 0, while a non-numeric stored value throws
	     * NumberFormatException.
	     */
	    private int getCachedCount(String key)
	    {
	        String countStr = getCache(key);
	        return TextUtils.isEmpty(countStr) ? 0 : Integer.parseInt(countStr);
	    }

	    /**
	     * Marks that are not in the loaded list still report their persisted count.
	     */
	    public int getNoticeCount(String appMark)
	    {
	      int result;
	        synchronized(this)
	        {
	        	com.elretor.common.app.AppInfo app = (AppInfo)apps.get(appMark);
	            result = app != null ? app.getNoticeCount() : getCachedCount(appMark);
	        }
	        return result;
	    }

	    /**
	     * The delta is applied to the persisted count, not the in-memory one. For example, stored
	     * 3 plus delta 2 saves 5 and sets the app to 5 whatever its in-memory value was.
	     */
	    public void addCount(String appMark, int delta)
	    {
	        synchronized(this)
	        {
	            int noticeCount = getCachedCount(appMark);
	            noticeCount += delta;
	            // getApp re-enters this lock, which Java allows, and may load the list when the
	            // map is empty.
	            com.elretor.common.app.AppInfo app = getApp(appMark);
	            if(app != null)
	                app.setNoticeCount(noticeCount);
	            saveCount(appMark, noticeCount);
	        }
	    }

	    public void setCount(String appMark, int count)
	    {
	        synchronized(this)
	        {
	        	com.elretor.common.app.AppInfo app = getApp(appMark);
	            if(app != null)
	                app.setNoticeCount(count);
	            saveCount(appMark, count);
	        }
	    }

	    private void saveCount(String appMark, int count)
	    {
	        putCache(appMark, String.valueOf(count));
	    }

	    /**
	     * Only in-memory counts are zeroed. Persisted values remain, so the next refreshApps
	     * brings them back.
	     */
	    public void clearAllCounts()
	    {
	        synchronized(this)
	        {
	            Iterator it = apps.values().iterator();
	            do
	            {
	                if(!it.hasNext())
	                    break;
	                AppInfo app = (AppInfo)it.next();
	                app.setNoticeCount(0);
	            } while(true);
	        }
	    }

	    /**
	     * The "imotask" app is never counted. When isConnType0 is false, only the app marked
	     * "reminder" contributes.
	     */
	    public int getTotalCount()
	    {
	        int count = 0;
	        synchronized(this)
	        {
	            for(Iterator it = apps.values().iterator(); it.hasNext();)
	            {
	                com.elretor.common.app.AppInfo app = (com.elretor.common.app.AppInfo)it.next();
	                if(ServerConfig.isConnType0())
	                {
	                    if(!"imotask".equals(app.getAppMark()))
	                        count += app.getNoticeCount();
	                } else
	                if(!"imotask".equals(app.getAppMark()) && "reminder".equals(app.getAppMark()))
	                    count += app.getNoticeCount();
	            }

	        }
	        return count;
	    }

	    /**
	     * Returns null for an unknown mark. An empty map triggers refreshApps, which loads only if
	     * nothing was loaded yet and also fires resetAllCounts.
	     */
	    public com.elretor.common.app.AppInfo getApp(String appMark)
	    {
	    	com.elretor.common.app.AppInfo appInfo;
	        synchronized(this)
	        {
	            if(apps == null || apps.size() == 0)
	                refreshApps();
	            appInfo = (com.elretor.common.app.AppInfo)apps.get(appMark);
	        }
	        return appInfo;
	    }

	    /**
	     * Persists each entry's notice_count under its app_mark without touching in-memory AppInfo
	     * objects. A bad entry stops the loop, and earlier entries stay saved. The method always
	     * returns null.
	     */
	    public synchronized JSONArray updateCounts(JSONArray array)
	    {
	        if(array != null)
				try {
					for(int i = 0; i < array.length(); i++)
		            {
		                JSONObject app = (JSONObject)array.opt(i);
		                int noticeCount = app.getInt("notice_count");
		                String appMark = app.getString("app_mark");
		                saveCount(appMark, noticeCount);
		            }

				} catch (JSONException e) {
					e.printStackTrace();
				}
	        return null;
	    }

	    public JSONArray setLocalIcons(JSONArray array)
	    {
	        String baseUrl = (new StringBuilder()).append(Environment.getExternalStorageDirectory()).append(File.separator).append("imo").append(File.separator).append("workbench").append(File.separator).toString();
	        AppLog.logDebug("WorkBenchManage", array.toString());
	        try
	        {
	        for(int i = 0; i < array.length(); i++)
	        {
	            JSONObject app = (JSONObject)array.opt(i);
	            app.getString("app_id");
	            app.put("ico_local_url", (new StringBuilder()).append(baseUrl).append(getFileName(app.getString("ico_url"))).toString());
	        }

	        }
	           catch(Exception e)
	            {
	               e.printStackTrace();
	           }
	        return array;
	    }

	    /**
	     * split drops trailing empty segments, so "a/b/" gives "b". Only a URL made entirely of
	     * slashes yields an empty array, and in that case a random UUID is used as the name.
	     */
	    private String getFileName(String url)
	    {
	        String fileName;
		 fileName = "";
	        String sArray[] = url.split("/");
	        if(sArray.length == 0)
	        {
	        	fileName = UUID.randomUUID().toString();
	        } else
	        {
	            fileName = sArray[sArray.length - 1];
	        }
	        return fileName;
	    }

	    /**
	     * Clears the count locally and on the server, then reports count 0 as event kind 2.
	     */
	    public void clearUnread(String appMark)
	    {
	        clearNoticeOnServer(appMark);
	        reportCount(appMark, 0);
	    }

	    public void reportCount(String appMark, int count)
	    {
	    	countEvents.invoke(new Object[] {
	                Integer.valueOf(2), appMark, Integer.valueOf(count)
	            });
	    }

	    public boolean hasApp(String appMark)
	    {
	        boolean result;
	        if(getApp(appMark) != null)
	            result = true;
	        else
	            result = false;
	        return result;
	    }

	    /**
	     * Does nothing for unknown marks. The local count is zeroed before the request is sent, so
	     * the server reply never changes it.
	     */
	    public void clearNoticeOnServer(String appMark)
	    {
	    	com.elretor.common.app.AppInfo app = getApp(appMark);
	        if(app == null) return;
		JSONObject jsobj;
	        setCount(appMark, 0);
		String baseUrl = ServerConfig.getWorkBenchApiBaseUrl();
	        jsobj = new JSONObject();
	        try
	        {
				jsobj.put("eventNo", "MobileClearNoticeCount");
				jsobj.put("sys", "2");
		        jsobj.put("cid", NetworkConstants.cid);
		        jsobj.put("uid", NetworkConstants.uid);
		        jsobj.put("app_id", app.getAppId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        String url = (new StringBuilder()).append(baseUrl).append("?jsontext=").append(jsobj.toString()).toString();
	        HttpPostRequest request = new HttpPostRequest();
	        request.setListener(new ClearUnreadCallback(this));
	        request.setUrl(url);
	        request.setSecure(false);
	        request.execute();
	    }

	    public void reportApp(String appMark)
	    {
	    	countEvents.invoke(new Object[] {
	                Integer.valueOf(1), appMark, null
	            });
	    }

	    /**
	     * Refreshes the bottom bar first, then raises event kind 3 with a null mark and count.
	     */
	    public void resetAllCounts()
	    {
	    	IMOApp.getInstance().getBottomBarManager().refreshUnreadCount();
	    	countEvents.invoke(new Object[] {
	                Integer.valueOf(3), null, null
	            });
	    }

	    /**
	     * Pushes the in-memory count and does nothing for unknown marks.
	     */
	    public void pushCount(String appMark)
	    {
	    	com.elretor.common.app.AppInfo app = getApp(appMark);
	        if(app != null)
	            try
	            {
	            	countUpdater.invoke(new Object[] {
	                        Integer.valueOf(app.getNoticeCount()), appMark
	                    });
	            }
	            catch(Exception e)
	            {
	                e.printStackTrace();
	            }
	    }

	    /**
	     * A nonzero stored flag means the guidance was shown.
	     */
	    private boolean isGuidanceShown()
	    {
	        boolean shown;
	        int shownFlag = ((Integer)PrefsUtil.getPref(LocalCache.cacheFileName, new Object[] {"workBenchGuidance", Integer.valueOf(0)})).intValue();
	        if(shownFlag != 0)
	            shown = true;
	        else
	            shown = false;
	        return shown;
	    }

	    public boolean isApproveGuidance()
	    {
	        boolean shown;
	        int shownFlag = ((Integer)PrefsUtil.getPref(LocalCache.cacheFileName, new Object[] {"approveGuidance", Integer.valueOf(0)})).intValue();
	        if(shownFlag != 0)
	            shown = true;
	        else
	            shown = false;
	        return shown;
	    }

	    public void setApproveGuidance(boolean isApproveGuidance)
	    {
	        int fleg;
		 if(isApproveGuidance)
	            fleg = 1;
		 else
	            fleg = 0;
	        PrefsUtil.savePref(LocalCache.cacheFileName, new Object[] {
	 	           "approveGuidance", Integer.valueOf(fleg)
	 	        });
	    }

	    /**
	     * The meaning is inverted: with the default flag 0 the workbench counts as closed.
	     * setWorkBenchOpen writes 1 for open and 0 for closed.
	     */
	    public boolean isWorkBenchClosed()
	    {
	        boolean shown;
	        int shownFlag = ((Integer)PrefsUtil.getPref(LocalCache.cacheFileName, new Object[] {"openWorkBench", Integer.valueOf(0)})).intValue();
	        if(shownFlag == 0)
	            shown = true;
	        else
	            shown = false;
	        return shown;
	    }

	    public void setWorkBenchOpen(boolean isOpen)
	    {
	        int fleg = 0;
	        if(isOpen)
	            fleg = 1;
	        PrefsUtil.savePref(LocalCache.cacheFileName, new Object[] {
	 	           "openWorkBench", Integer.valueOf(fleg)
	 	        });
	    }

	    /**
	     * Returns a new list sorted by create time, so callers may reorder or edit it without
	     * touching the map.
	     */
	    public List getSortedApps()
	    {
	        synchronized(this) {
                if(!loaded)
                    loadApps();
                List result = new ArrayList();
                result.addAll(apps.values());
                Collections.sort(result, new AppOrderComparator(this));
                return result;
            }
	    }

	    /**
	     * The "_" parameter carries the current milliseconds, so every request URL differs. The
	     * encoded parameters are appended straight to the base URL with no separator added. The
	     * reply is handled by NoticeCountCallback.
	     */
	    public void fetchAppList()
	    {
		 long ver = System.currentTimeMillis();
		 JSONObject jsObj = new JSONObject();
	        try {
				jsObj.put("eventNo", "getMobileAppList");
				jsObj.put("sys", "2");
		        jsObj.put("cid", String.valueOf(NetworkConstants.cid));
		        jsObj.put("uid", String.valueOf(NetworkConstants.uid));

		        jsObj.put("type", String.valueOf(1.1));
		        jsObj.put("device", "android");
		        jsObj.put("version", ServerConfig.getAppVersionName());
		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		String baseUrl = ServerConfig.getWorkBenchApiUrl();
	        List lst = new ArrayList();
	        lst.add(new BasicNameValuePair("_", String.valueOf(ver)));
	        lst.add(new BasicNameValuePair("jsontext", String.valueOf(jsObj)));
	        String strParams = URLEncodedUtils.format(lst, "UTF-8");
	        String url = (new StringBuilder()).append(baseUrl).append(strParams).toString();
	        HttpPostRequest request = new HttpPostRequest();
	        request.setListener(new NoticeCountCallback(this));
	        request.setUrl(url);
	        request.setSecure(false);
	        request.execute();
	    }

	    public void loadBannerImg(int reqID)
	    {
	    	new BannerImgLoader(this).execute(new Object[] {
	                Integer.valueOf(reqID)
	            });
	    }

	    /**
	     * Expects {"datas":[...]}. imageUrl, linkUrl and sort are required, while start_at and
	     * end_at are optional. Null or empty input gives an empty list, and any error returns the
	     * items parsed so far.
	     */
	    public ArrayList parseBanners(String json)
	    {
	    	ArrayList result = new ArrayList();
	        try
	        {
	            if(!TextUtils.isEmpty(json))
	            {
	                JSONObject jsobj = new JSONObject(json);
	                JSONArray datas = jsobj.getJSONArray("datas");
	                for(int i = 0; i < datas.length(); i++)
	                {
	                    JSONObject tJobj = (JSONObject)datas.get(i);
	                    BannerImgItem item = new BannerImgItem();
	                    item.setImageUrl(tJobj.getString("imageUrl"));
	                    item.setLinkUrl(tJobj.getString("linkUrl"));
	                    item.setSort(tJobj.getString("sort"));
	                    item.setStartAt(tJobj.optString("start_at"));
	                    item.setEndAt(tJobj.optString("end_at"));
	                    item.setLocalPath(ImageCacheUtil.getLocalPath(UrlKeyUtil.getKey(item.getImageUrl())));
	                    result.add(item);
	                }

	            }
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	        return result;
	    }

	    /**
	     * start_at and end_at are in seconds and are scaled to milliseconds, so "120" becomes
	     * 120000. Items are kept in input order, at most 5 of them.
	     */
	    public ArrayList filterActiveBanners(ArrayList allItems)
	    {
	    	ArrayList retItems = new ArrayList();
	        long curTime = System.currentTimeMillis();
	        for(int i = 0; i < allItems.size(); i++)
	        {
	        	BannerImgItem item = (BannerImgItem)allItems.get(i);
	            boolean flag = true;
	            long startTime = 0L;
	            long endTime = 0L;
	            if(!TextUtils.isEmpty(item.getStartAt()))
	                startTime = Long.parseLong(item.getStartAt()) * 1000L;
	            if(!TextUtils.isEmpty(item.getEndAt()))
	                endTime = Long.parseLong(item.getEndAt()) * 1000L;
	            if(curTime < startTime)
	                flag = false;
	            // The end time only hides an item when it is later than the start time.
	            if(endTime > startTime && curTime > endTime)
	                flag = false;
	            if(retItems.size() >= 5)
	                flag = false;
	            if(flag)
	                retItems.add(item);
	        }

	        return retItems;
	    }


	/* ---- The names AppMsgManager, the bottom bar and the workbench screens call. ---- */

	/** The count each app had before the last setAppCount, to tell whether a notice is new. */
	private final Map<String, Integer> previousCounts = new HashMap<String, Integer>();
	private final java.util.Set<String> updatedApps = new java.util.HashSet<String>();
	private boolean noticeMsgClosed = false;

	/** Sets the app's count (memory and cache); the old value is kept for hasNewNotice. */
	public void setAppCount(String appMark, int count) {
		synchronized (this) {
			previousCounts.put(appMark, getNoticeCount(appMark));
			setCount(appMark, count);
		}
	}

	public int getAppCount(String appMark) {
		return getNoticeCount(appMark);
	}

	public void saveAppCount(String appMark, int count) {
		putCache(appMark, String.valueOf(count));
	}

	/** The app's count changed in this sync: its listeners hear the new count. */
	public void markAppUpdated(String appMark) {
		synchronized (this) {
			updatedApps.add(appMark);
		}
		pushCount(appMark);
	}

	/** The app's count grew with the last setAppCount. */
	public boolean hasNewNotice(String appMark) {
		synchronized (this) {
			Integer before = previousCounts.get(appMark);
			return getNoticeCount(appMark) > (before == null ? 0 : before);
		}
	}

	/** The counts of all apps together (getTotalCount). */
	public int getNoticeCount() {
		return getTotalCount();
	}

	/** A full sync starts: the bookkeeping of the last one is dropped. */
	public void reset() {
		synchronized (this) {
			previousCounts.clear();
			updatedApps.clear();
		}
	}

	/** The "notice" app has unread notices and its banner was not closed. */
	public boolean hasNoticeMsg() {
		return !noticeMsgClosed && getNoticeCount("notice") > 0;
	}

	public void setNoticeMsgClosed(boolean closed) {
		noticeMsgClosed = closed;
	}
}
