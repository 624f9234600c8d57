/*
 * Hosts the workbench screen, a list of apps built from the JSON app list held in Globe, with
 * icons cached on storage and a background sync against the server. installViews fills app_list,
 * binds AppListAdapter to that same list and starts the sync. The sync, a network list-refresh
 * event, or a notice-forward message with command 5023 all lead to refreshList, which clears and
 * rebuilds the list and notifies the adapter. Icons missing on disk are downloaded by one task per
 * app, and each saved icon triggers a redraw. Back presses send the app to the home screen instead
 * of closing this screen.
 */
package com.elretor.module.workbench;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.CEventContainer;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.net.EngineConst;
import com.elretor.network.net.HttpUpDown;
import com.elretor.util.DialogFactory;
import com.elretor.util.Functions;
import com.elretor.util.IOUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.PreferenceManager;
import com.elretor.util.VersionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkBenchActivity extends AbsBaseActivity {
	private ListView mlvAppList = null;
	private AppListAdapter mAppListAdapter = null;
	
	/**
	 * Shared with the adapter and always cleared and refilled in place, never replaced, so the
	 * adapter keeps seeing the current entries.
	 */
	private List<Map<String, Object>> app_list = new ArrayList<Map<String, Object>>();

	public static void launch(Context c) {
		Intent intent = new Intent(c, WorkBenchActivity.class);
		c.startActivity(intent);
	}

	@Override
	protected void registerEvents() {
	}
	
	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
		case MyMsgId.nMsgNoticeForwardNotify:
			@SuppressWarnings("unchecked")
			Map<String, Object> o = (Map<String, Object>) msg.obj;
			// obj must be a map holding a Short under "cmd"; commands other than 5023 are ignored.
			short cmd = (Short) o.get("cmd");
			
			switch(cmd) {
			case 5023:
				refreshList();
				break;
			}
			break;
		default:
			assert (false);
			break;
		}
	}
	
	@Override
	protected void bindEvents() {
		// The binding is by method name, so onNetWorkListRefresh must keep its name and its
		// Integer parameter; unBindEvents releases it.
		CEventContainer.GetInst().evt_OnNetWorkListRefresh.Bind(this, "onNetWorkListRefresh");
		super.bindEvents();
	}
	
	public void onNetWorkListRefresh(Integer i) {
		refreshList();
	}
	
	@Override
	protected void unBindEvents() {
		CEventContainer.GetInst().evt_OnNetWorkListRefresh.UnBind(this);
		super.unBindEvents();
	}
	
	//清理资源
	protected void dispose() {
		if(mlvAppList != null) {
			// reclaimViews gathers the list's child and recycled rows so their ViewHolder tags can
			// be dropped before the list reference is cleared.
			ArrayList<View> views = new ArrayList<View>();
			mlvAppList.reclaimViews(views);
			for(View v : views) {
				v.setTag(null);
			}
			views.clear();
			mlvAppList = null;
		}
		super.dispose();
	}
	
	public static class MyMsgId {
		/** 转发发送 */
		public static final int nMsgNoticeForwardNotify = 1;
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.work_bench);
		
		try {
			// Order matters: the list must be filled before the adapter is built on it, and the
			// adapter must exist before the sync can reach refreshList or updateUI.
			loadAppList();
			initAppListCtrl();
			syncAppList();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during setup is logged and the user gets a short toast asking them to
			// try again later.
			Toast.makeText(IMOApp.getApp(), "加载中,请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isFinishing()) {
			// Switch to the background.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				DialogFactory.backToDesk(mContext);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	private void loadAppList() {
		try {
			JSONArray jsonArray = new JSONArray(Globe.json_app_list);
			for(int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = (JSONObject)jsonArray.get(i);
				
				Map<String, Object> map = new HashMap<String, Object>();
				// The local icon path comes from the last URL segment of img, while imgurl keeps
				// the remote URL for the download below.
				map.put("img", IOUtil.getAppBoxImagePath(getImageNameByUrl((String)o.get("img"))));
				map.put("apikey", o.get("apikey"));
				String ssourl = o.getString("ssourl");
				// ssourl is a format template filled with host, company id and user id, in that
				// order. In the public build it is replaced by a fixed notice URL that takes only
				// the two ids.
				ssourl = String.format(ssourl, EngineConst.hostIP, EngineConst.cId, EngineConst.uId);
				if (VersionHelper.isPublic()) {
					ssourl = "http://app.office-suite.example:8000/mobile_placard/?q=notice/view&cid=%d&uid=%d";
					ssourl = String.format(ssourl, EngineConst.cId, EngineConst.uId);
				}
				map.put("ssourl", ssourl);
				map.put("appname", o.get("appname"));
				map.put("imgurl", o.get("img"));
				
				app_list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		for(int i = 0; i < app_list.size(); i++) {
			Map<String, Object> o = app_list.get(i);
			// Each icon missing on disk gets its own download task; strIconPath is set before
			// execute so onPostExecute knows where to write.
			if(!(new File((String)o.get("img"))).exists()) {
				class DownloadAppIconTask extends AsyncTask<String, Void, byte[]> {
					public String strIconPath = null;
					protected byte[] doInBackground(String... url) {
						return HttpUpDown.Download(url[0], null);
					}

					protected void onPostExecute(byte[] httpResult) {
						try {
							// Only a non-null download that saveToSDCard reports as written
							// triggers a redraw.
							if(httpResult != null && IOUtil.saveToSDCard(new File(strIconPath), httpResult)) {
								updateUI();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onPostExecute(httpResult);
					}
				}
	
				DownloadAppIconTask task = new DownloadAppIconTask();
				task.strIconPath = (String)o.get("img");
				task.execute((String)o.get("imgurl"));
			}
		}
		IMOApp.getApp().getBottomBarManager().refreshNoticeCount();
	}
	
	String getImageNameByUrl(String strUrl) {
		String[] strArray = strUrl.split("/");
		return strArray.length != 0 ? strArray[strArray.length - 1] : UUID.randomUUID().toString();
	}
	
	private void initAppListCtrl() {
		mTitleBar.initTitleBarHideButton(resources.getString(R.string.work_bench));
		
		mlvAppList = (ListView) findViewById(R.id.app_list);
		mAppListAdapter = new AppListAdapter(this, app_list, R.layout.app_item_view, null, null);
		mlvAppList.setAdapter(mAppListAdapter);
	}
	
	private void syncAppList() {
		class SyncAppListTask extends AsyncTask<Void, Void, Boolean> {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					byte[] byteHttpResult = Functions.http_get(VersionHelper.getSyncAppListPath(EngineConst.cId, EngineConst.uId));
					
					if(byteHttpResult != null) {
						String strResult = null;
						String strAppList = null;
						
						String strHttpResult = StringUtils.newStringUtf8(byteHttpResult);
						LogFactory.systemOutPrintln("strHttpResult: " + strHttpResult);
						
						JSONObject jsonObject = new JSONObject(strHttpResult);
						// Only the result and applist keys are read. A missing result leaves
						// strResult null, which throws inside the try and ends as false.
						Iterator<String> iterator = jsonObject.keys();
						while(iterator.hasNext()) {
							String key = iterator.next();
							if("result".equals(key))
								strResult = jsonObject.getString("result");
							else if("applist".equals(key))
								strAppList = jsonObject.getString("applist");
						}
						
						// The list is saved only when the server reports true and sends a
						// non-empty list that differs from the current one, so an unchanged list
						// causes no rebuild.
						if(strResult.equals("true") && !Functions.isEmpty(strAppList) && !strAppList.equals(Globe.json_app_list)) {
							Globe.json_app_list = strAppList;
							PreferenceManager.save(Globe.SP_FILE, new Object[]{"json_app_list", Globe.json_app_list});
							return true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// onPostExecute runs on the UI thread, so refreshList may touch the adapter and
				// list view here.
				if(result) {
					refreshList();
				}
				super.onPostExecute(result);
			}
		}
		
		SyncAppListTask task = new SyncAppListTask();
		task.execute();
	}

	public void refreshList() {
		app_list.clear();
		loadAppList();
		updateUI();
	}
	
	private void updateUI(){
		mAppListAdapter.notifyDataSetChanged();
		// Selecting position app_list.size() scrolls the list toward its last row.
		mlvAppList.setSelection(app_list.size());
	}
}
