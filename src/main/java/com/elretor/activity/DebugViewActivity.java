/*
 * Shows a diagnostics screen: a text snapshot read from app singletons, a debug-mode toggle and a
 * log-upload button that is hidden in the overseas environment. Upload results arrive through
 * CallbackRegistry events bound in bindEvents to OnUpldLogFile and OnUploadProgress. Both ignore
 * any file id other than uploadingFileName. The result callback posts message 0 or 1 to the UI
 * handler, and MyHandleMsg then closes the shared progressDialog, shows a toast and finishes the
 * activity.
 */
package com.elretor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.engine.DataEngine;
import com.elretor.global.AppService;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;
import com.elretor.view.SettingItemView;

public class DebugViewActivity extends AbsBaseActivity {
	private ProgressDialog progressDialog;

	private TextView infoText = null;

	private Button okButton = null;

	private Button testButton = null;

	private Button uploadLogButton = null;
	
	// 设置有几个
	private int debugModeIds[] = { R.id.debug_mode };
	/**
	 * The array is sized from debugModeIds, so adding an id there adds a row that the installViews
	 * loop fills in.
	 */
	private SettingItemView debugModeItems[] = new SettingItemView[debugModeIds.length];

	int pendingUploads = 0;

	/**
	 * While this is null, no upload callback matches, because String.equals(null) is false.
	 */
	String uploadingFileName = null;

	@Override
	protected void MyHandleMsg(Message msg) {
		// What 0 means success and what 1 means failure, both posted by OnUpldLogFile; either way
		// the screen closes.
		switch (msg.what) {
		case 0:
			// The dialog is null if showProgress was never called.
			if (progressDialog != null)
				progressDialog.cancel();
			ToastUtil.showCustomToastView(this, "上传成功!", "", 0, true);
			this.finish();
			break;
		case 1:
			if (progressDialog != null)
				progressDialog.cancel();
			ToastUtil.showCustomToastView(this, "出错了", "上传失败!", 0, false);
			this.finish();
			break;
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.debug_activity);

		infoText = (TextView) this.findViewById(R.id.debug_info);
		okButton = (Button) this.findViewById(R.id.btnOk);
		testButton = (Button) this.findViewById(R.id.btnTest);
		uploadLogButton = (Button) this.findViewById(R.id.btnUploadLogFile);
		
		for(int i = 0 ; i < debugModeItems.length; i++){
			debugModeItems[i] = (SettingItemView) findViewById(debugModeIds[i]);
		}
		
		// The row is checked when max retries is at most 3: a value of 3 checks it, and 5 leaves
		// it unchecked.
		debugModeItems[0].setChecked(IMOApp.getInstance().getMaxRetries() <= 3 ? true : false);
		
		updateDebugInfo();

		if(ServerConfig.isOverseasEnv()){ 
			uploadLogButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The snapshot is built once from installViews and is not refreshed while the screen is open.
	 */
	private void updateDebugInfo() {
		StringBuilder sb = new StringBuilder("当前状态:");
		sb.append("\n self info: cid = " + NetworkConstants.cid
				+ ", uid=" + NetworkConstants.uid);
		// A missing login cache prints "null" instead of a login type.
		sb.append("\n loginType: "
				+ (LocalCacheHelper.getInstance().getLoginCache() == null ? "null"
						: LocalCacheHelper.getInstance().getLoginCache().getLoginType()));

		sb.append("\n login status: "
				+ DataEngine.getInstance().getLogicStatus().toString());
		sb.append("\n network aviliable: "
				+ NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance()));
		sb.append("\n current activity: "
				+ (IMOApp.getInstance().getCurrentActivity() == null ? "null"
						: IMOApp.getInstance().getCurrentActivity().toString()));

		sb.append("\n network thread alive?: "
				+ AppService.getInstance().isNioAlive());
		sb.append("\n worker thread alive?: "
				+ AppService.getInstance().isWorkerAlive());
		// This line adds only a label, with no value after it.
		sb.append("\n reconnect enabled?: " );
		sb.append("\n logOuting? "
				+ IMOApp.getInstance().getConnectLogic().isLoggingOut());
		sb.append("\n imostorage inst: "
				+ (IMOApp.imoStorage == null ? "null"
						: IMOApp.imoStorage.toString()));
		
		infoText.setText(sb.toString());
	}

	/**
	 * The dialog is created on the first call and reused after that, and its style, title and
	 * message are reset on each call.
	 */
	public void showProgress(String title, String message) {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
		}
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.progressDialog.setMessage(message);
		this.progressDialog.setTitle(title);
		this.progressDialog.show();
	}

	@Override
	protected void registerEvents() {
		okButton.setOnClickListener(new DebugViewCloseListener(this));
		uploadLogButton.setOnClickListener(new DebugViewUploadListener(this));
		debugModeItems[0].setOnClickListener(new DebugViewModeListener(this)); 
	}

	/**
	 * A resultCode of 0 posts success, and the listed negative codes post failure. Any other code,
	 * such as -2, posts nothing, so the dialog stays open.
	 */
	public void OnUpldLogFile(Integer serial, String fileId, Integer resultCode) {

		if (fileId.equals(uploadingFileName)) {

			if (resultCode == 0) {
				getMyUIHandler().obtainMessage(0, Integer.valueOf(0))
						.sendToTarget();
			} else if (resultCode == -1 || resultCode == -3 || resultCode == -4
					|| resultCode == -5 || resultCode == -18
					|| resultCode == -17) {
				getMyUIHandler().obtainMessage(1, Integer.valueOf(0))
						.sendToTarget();
			}
		}
	}

	public void OnUploadProgress(Integer serial, String from, String fileid,
			Float speedKBPerS, Integer sentKB, Integer totalKB) {
		// progressDialog must already exist from showProgress, because it is used here without a
		// null check.
		if (fileid.equals(uploadingFileName)) {
			// The maximum is set on every event, so a changing total is followed. For example, 512
			// sent of 2048 KB fills a quarter of the bar.
			this.progressDialog.setMax(totalKB);
			this.progressDialog.setProgress(sentKB);
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, DebugViewActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void bindEvents() {
		// The handler methods are named as strings, so these must match OnUpldLogFile and
		// OnUploadProgress exactly.
		CallbackRegistry.getInstance().uploadLogFileEvent.bind(this, "OnUpldLogFile");
		CallbackRegistry.getInstance().uploadProgressEvent.bind(this, "OnUploadProgress");
	}

	@Override
	protected void unBindEvents() {
		// Both events are unbound so that upload callbacks stop reaching this activity.
		CallbackRegistry.getInstance().uploadLogFileEvent.unbind(this);
		CallbackRegistry.getInstance().uploadProgressEvent.unbind(this);
	}

	@Override
	protected void dispose() {
		infoText = null;
		okButton = null;
		uploadLogButton = null;
	}

}
