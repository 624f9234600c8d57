/*
 * Shows an approval's detail page in a progress WebView and bridges it to native code through this
 * activity, which is exposed to page scripts as "imo". The page is the bundled asset or, when
 * debugging is enabled, a remote copy. Bridge methods run on the WebView's background thread.
 * Those that need the UI post numbered messages to getMyUIHandler(), and MyHandleMsg answers the
 * page by loading "javascript:" URLs that call page functions. Transfer works in steps:
 * transferApprove posts message 2, which opens the contact picker with request code 1.
 * onActivityResult then posts message 1, which calls renderClientTransfer. Links are routed by
 * loadBesidePage.
 */
package com.elretor.module.workbench;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.appconfig.DebugConfig;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.commands.executor.CmdTransferApprove;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.ProgressWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveDetailActivity extends AbsBaseActivity {

	private final String logTag = "ApproveDetailActivity";
	private Button finishButton;
	/**
	 * corpId and approveId come from the "cid" and "aid" extras and go back to the page as message
	 * 4.
	 */
	private String corpId;
	private String approveId;
	/**
	 * Sent to the page both in the user info object and in the transfer result.
	 */
	private String token;
	private String appMark;
	private ProgressWebView webView;
	/**
	 * Also the base for link routing: pages in its folder open in this view.
	 */
	private String detailUrl = "file:///android_asset/approval/detail.html";// assets/approval/detail.html
	private String remoteDetailUrl = "http://wp.workplace.example/mobile/web-app/approval/detail.html";
	/**
	 * True from starting the picker until an OK result or the next onResume. While true, message 2
	 * is ignored, so repeated page calls cannot open a second picker. onResume also clears it
	 * after a cancelled pick.
	 */
	private boolean pendingSelect = false;// 是否有pending的转发请求

	@Override
	protected void installViews() {
		setContentView(R.layout.activity_open_detail_approve);
		if (DebugConfig.debugEnabled) {
			detailUrl = remoteDetailUrl;
		}
		finishButton = (Button) findViewById(R.id.btn_finish);
		final Intent intent = getIntent();
		corpId = intent.getStringExtra("cid");
		approveId = intent.getStringExtra("aid");
		token = intent.getStringExtra("token");
		appMark = intent.getStringExtra("app_mark");

		initWebView();

		setPendingSelect(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		setPendingSelect(false);
	}

	private void setPendingSelect(boolean val) {
		pendingSelect = val;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void MyHandleMsg(final Message msg) {
		String para;
		// Message codes: 1 transfer result, 2 open picker, 3 user info, 4 detail ids, 5 loaded
		// cache data, 6 config. Every one except 2 answers the page with a javascript call.
		switch (msg.what) {
		case 1: // 审批转发
			para = (String) msg.obj;
			// JSONObject.quote wraps the text in double quotes and escapes it, so the page
			// receives one string argument. For example, {"a":1} becomes "{\"a\":1}".
			String param = "javascript:renderClientTransfer(" + JSONObject.quote(para) + ")";
			AppLog.logError(logTag, "android call web-renderClientTransfer(),para=" + para);
			webView.loadUrl(param);
			break;
		case 2:
			if (!pendingSelect) {
				String appData = (String) msg.obj;
				Intent i = new Intent(ApproveDetailActivity.this, SelectRecentlyContactActivity.class);
				List<Integer> selectedList = new ArrayList<Integer>();
				// appData holds comma-separated uids, each of which must parse as an int. For
				// example, "12,34" gives [12, 34], and the user's own uid is appended if absent.
				String[] nameArray = appData.split(",");
				for (String uid : nameArray) {// 设置已选列表中的uid
					selectedList.add(Integer.parseInt(uid));
				}
				if (!selectedList.contains(NetworkConstants.uid)) {
					selectedList.add(NetworkConstants.uid);
				}
				i.putExtra("selected", AppUtils.toLongArrayWithType(selectedList, 1));
				i.putExtra("title", getResources().getString(R.string.choose_approve_person));
				i.putExtra("canChooseSelf", false);// 不能选自己
				i.putExtra("excludeSelf", true); // 排除自己
				i.putExtra("showBotList", false); // 不显示bot列表
				CmdTransferApprove requestData = new CmdTransferApprove();
				// The command object is kept in ObjectStore, and the value that store returns
				// travels as the "cmd" extra.
				i.putExtra("cmd", ObjectStore.getInstance().store(requestData));
				i.putExtra("multiSelect", false); // 单选
				i.putExtra("SecEntryMask", 0);
				i.putExtra("listItemWithCheckBox", true); // 多选/单选时，显示checkbox
				i.putExtra("excludeOuterContact", true); // 转发审批只能选企业成员
				i.putExtra("listData1Cat", false); // 第一个列表是单独的列表（非分类）
				i.putExtra("nonCatTitle", getResources().getString(R.string.corpcontactlist_starcontacts)); // 第一个列表的标题
				i.putExtra("listData2Cat", true); // 第二个列表是分类（分组）
				i.putExtra("catTitle", "");
				AppLog.logError(logTag, "detail,startActivity select ... ");
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(i, 1);
				setPendingSelect(true);
			}

			break;

		case 3:
			para = (String) msg.obj;
			String js = "javascript:renderClientUserInfo(" + JSONObject.quote(para) + ")";
			AppLog.logError(logTag, "android call web-renderClientUserInfo(),para=" + para);
			webView.loadUrl(js);
			break;
		case 4:
			JSONObject detailObj = new JSONObject();
			try {
				detailObj.put("cid", corpId);
				detailObj.put("aid", approveId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The ids are sent as a quoted JSON string, for example
			// renderClientDetail("{\"cid\":\"..\",\"aid\":\"..\"}").
			String js4 = "javascript:renderClientDetail(" + JSONObject.quote(detailObj.toString()) + ")";
			AppLog.logError(logTag, "android call web-renderClientDetail(),para=" + detailObj.toString());
			webView.loadUrl(js4);
			break;
		case 5:
			AppLog.logError(logTag, "android call web-androidcall,para=" + msg.obj.toString());
			webView.loadUrl("javascript:androidcall(" + JSONObject.quote(msg.obj.toString()) + ")");
			break;
		case 6:
			para = (String) msg.obj;
			js = "javascript:renderConfig (" + JSONObject.quote(para) + ")";
			AppLog.logError(logTag, "android call web-renderConfig (),para=" + para);
			webView.loadUrl(js);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		// JavaScript and file access are needed because the page is a local asset that calls back
		// through the "imo" object.
		webView = (ProgressWebView) findViewById(R.id.wv_newapp);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.addJavascriptInterface(this, "imo");

		webView.canGoBack();
		webView.setWebViewClient(new UrlWebViewClient());
		webView.loadUrl(detailUrl);

	}

	/**
	 * Called by the page to get server settings. The answer arrives later through message 6.
	 */
	@JavascriptInterface
	public void config() {
		sendConfig();
	}

	private String getEnvironment() {
		String env;
		// The test server check comes first, so a test server reports "test" even if the formal
		// check would also pass. Anything that is neither test nor formal reports "private".
		if (ServerConfig.isTestServer()) {
			env = "test";
		} else if (ServerConfig.isFormalEnv()) {
			env = "production";
		} else {
			env = "private";
		}
		return env;
	}

	private void sendConfig() {

		try {
			JSONObject obj = new JSONObject();
			obj.put("name", "config");
			obj.put("env", getEnvironment());
			obj.put("ip", ServerConfig.getHostName());
			obj.put("port", ServerConfig.getPortNumber());
			// Overseas environments also get host postfix fields. Every environment gets the web
			// and file root URLs.
			if (ServerConfig.isOverseasEnv()) {
				obj.put("weburlpostfix", ServerConfig.getImoAppHost());
				obj.put("fileurlpostfix", ServerConfig.getDataHost());
			}
			obj.put("weburlroot", ServerConfig.getImoAppBaseUrl());
			obj.put("fileurlroot", ServerConfig.getDataBaseUrl());
			getMyUIHandler().obtainMessage(6, obj.toString()).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void transferApprove(String appData) {
		AppLog.logError(logTag, "web call android-transferApprove(),appData=" + appData);

		// Empty or null data is ignored: no picker and no tracking event.
		if (!TextUtils.isEmpty(appData)) {
			getMyUIHandler().obtainMessage(2, appData.toString()).sendToTarget();
			IMOApp.getInstance().reportEvent("client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_detail_pass_and_transfer));
		}
	}

	@JavascriptInterface
	public void getDetailInfo() {
		AppLog.logError(logTag, "web call android-getDetailInfo()");
		getMyUIHandler().obtainMessage(4).sendToTarget();
	}

	@JavascriptInterface
	public void send(String data) {
		try {
			// Expects {"name": ..., "key": ..., "content": ...}. Names other than savedata and
			// loaddata are ignored, and a missing field throws a JSONException, which is printed.
			JSONObject dataObj = new JSONObject(data);
			String name = dataObj.getString("name");
			if ("savedata".equals(name)) {
				String key = dataObj.getString("key");
				String value = dataObj.getString("content");
				// Each request runs on a new thread, which keeps cache access off the bridge
				// thread.
				new Thread(new ApproveDetailDataRunnable(this, key, value)).start();
			} else if ("loaddata".equals(name)) {
				String key = dataObj.getString("key");
				new Thread(new ApproveDetailTextRunnable(this, key)).start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the workbench cache for the key and wraps it as
	 * {"name":"loaddata","key":key,"content":value}. The result is pushed to the page through
	 * message 5 and also returned. Any exception yields an empty string.
	 */
	public String loadData(String key) {
		String data = "", content = "";
		JSONObject obj = null;
		try {
			content = IMOApp.getInstance().getWorkBenchManager().getCache(key);
			obj = new JSONObject();
			obj.put("name", "loaddata");
			obj.put("key", key);
			obj.put("content", content);
			notifyWebLoadData(obj.toString());
			data = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private void notifyWebLoadData(String data) {
		getMyUIHandler().obtainMessage(5, data).sendToTarget();
	}

	public void saveData(String key, String content) {
		IMOApp.getInstance().getWorkBenchManager().putCache(key, content);
	}

	@JavascriptInterface
	public void getUserInfo() {
		AppLog.logError(logTag, "web call android-getUserInfo()");
		try {
			JSONObject obj = new JSONObject();
			// cid and uid are sent as strings through string concatenation, for example 1001
			// becomes "1001".
			obj.put("cid", "" + NetworkConstants.cid);
			obj.put("uid", "" + NetworkConstants.uid);
			obj.put("token", token);
			UserProfileItem userProfile = IMOApp.getInstance().getUserManager().getUserExtInfo(NetworkConstants.uid, NetworkConstants.cid);
			// The name field is added only when a profile exists, and a null name is sent as an
			// empty string.
			if (userProfile != null) {
				obj.put("name", userProfile.getName() != null ? userProfile.getName() : "");
			}
			// 只是用来区分测试环境和生产环境
			if (ServerConfig.isTestServer()) {
				obj.put("env", "test");
			} else {
				obj.put("env", "production");
			}
			getMyUIHandler().obtainMessage(3, obj.toString()).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void onDeleteApprove(String appMark) {
		AppLog.logError(logTag, "web call android-onDeleteApprove(),id=" + appMark);
		// The mark is handed to ApproveListActivity's static setter.
		ApproveListActivity.setPendingDeleteApprove(appMark);
	}

	@JavascriptInterface
	public void onWebLoadingFinish() {
		AppLog.logError(logTag, "web call android-onWebLoadingFinish()");
		webView.finishLoading();
	}

	@JavascriptInterface
	public void approvePass() {
		AppLog.logError(logTag, "web call android-approvePass(),app_mark = " + appMark);
		// Refetches the workbench app list after the page reports a pass. approveReject and
		// onApproveTransferSuccess do the same.
		IMOApp.getInstance().getWorkBenchManager().fetchAppList();
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_detail_pass));
	}

	@JavascriptInterface
	public void approveReject() {
		AppLog.logError(logTag, "web call android-approveReject(),app_mark = " + appMark);
		IMOApp.getInstance().getWorkBenchManager().fetchAppList();
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_detail_reject));
	}
	
	@JavascriptInterface
	public void onApproveTransferSuccess() {
		AppLog.logError(logTag, "web call android-onApproveTransferSuccess(),app_mark = " + appMark);
		IMOApp.getInstance().getWorkBenchManager().fetchAppList();
	}

	@JavascriptInterface
	private void openWebUrl(String uri) {
		AppLog.logError(logTag, "web call android-openWebUrl(),uri=" + uri);

		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(uri);
		// setData clears the type set just before, so the intent resolves by its URI alone.
		intent.setDataAndType(content_url, "image/*");
		intent.setData(content_url);
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void viewAttachment(String downUrl){
		AppLog.logError(logTag, "viewAttachment，url = " + downUrl);
		
		// An empty URL skips opening, but the tracking event is still reported.
		if(!TextUtils.isEmpty(downUrl))
			openWebUrl(downUrl);
		
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_viewAttachment));
	}
	
	@JavascriptInterface
	public void viewApproveTrack(){
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_viewTrack));
	}
	
	@JavascriptInterface
	public void onOpenChatInDetail(String uid, String cid) {
		AppLog.logError(logTag, "onOpenChatInDetail，uid = " + uid + " cid = " + cid);
	
		// Both ids are required and must parse as ints. The chat opens as chatType 1.
		if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(cid)){
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_enter_dialog));
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("cid", Integer.parseInt(cid));
			intent.putExtra("uid", Integer.parseInt(uid));	
			intent.putExtra("chatType", 1);
			intent.putExtra("finishState", activityGoBackAndSaveDraft);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result from the picker with request code 1 is handled. Just the first
		// selected user is sent back to the page as name, uid and token.
		if (resultCode == RESULT_OK && requestCode == 1) {
			setPendingSelect(false);
			ArrayList<UserBaseInfo> selectData = data.getParcelableArrayListExtra("selectData");
			if (selectData != null && selectData.size() > 0) {
				Object o = selectData.get(0);
				if (o instanceof UserBaseInfo) {
					UserBaseInfo userBaseInfo = (UserBaseInfo) o;
					int uid = userBaseInfo.getUid();
					String name = userBaseInfo.getName();
					JSONObject obj = new JSONObject();
					try {
						obj.put("name", name);
						obj.put("uid", "" + uid);
						obj.put("token", token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getMyUIHandler().obtainMessage(1, obj.toString()).sendToTarget();
				}
			}
		}
	}

	@Override
	protected void registerEvents() {
		finishButton.setOnClickListener(new ApproveDetailCloseListener(this));// 关闭
	}

	@Override
	protected void dispose() {
		super.dispose();
		// References are released when the activity is disposed.
		webView = null;
		finishButton = null;
	}

	/**
	 * Loads url in the bridged view when it lies in pageUrl's folder; any other link goes to an
	 * outside app. Both approval screens route their links so.
	 */
	static boolean loadBesidePage(Activity activity, String logTag, WebView view, String pageUrl, String url) {
		String base = pageUrl.substring(0, pageUrl.lastIndexOf('/') + 1);
		if (url != null && url.startsWith(base)) {
			view.loadUrl(url);
			return true;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (RuntimeException e) {
			AppLog.logError(logTag, "no activity for url=" + url);
		}
		// Always true, so the WebView never loads a link on its own.
		return true;
	}

	public class UrlWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Uses the current detailUrl, so in debug mode the remote page's folder is the base.
			return loadBesidePage(ApproveDetailActivity.this, logTag, view, detailUrl, url);
		}
	}
}
