/*
 * Shows one allow-look setting item, which is disabled when the network is unavailable at
 * creation, and requests the task auth from TeamplusManager on every resume. Replies come through
 * three callbacks bound by method name in bindEvents: network status changes, task error
 * notifications (marks 30 and 31) and task responses (mark 9). Each callback runs its UI work
 * through runOnUiThread.
 */
package com.elretor.templus.ui;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.TeamplusManager;
import com.elretor.global.IMOApp;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.view.SettingItemView;

public class TaskSettingsActivity extends AbsBaseActivity {
	SettingItemView allowLookItem;
	boolean allowLook;

	public TaskSettingsActivity() {
		super();

		// allowLook starts as true for every new instance.
		this.allowLook = true;
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.task_settings);
		mTitleBar.initTitle("", "任务设置");
		allowLookItem = (SettingItemView) findViewById(R.id.siv_allow_look);
		// The network is checked once here; later changes go through onNetWorkStatusChange.
		if (!(ConnectionChangeReceiver.isNetworkAvailable(this))) {
			allowLookItem.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		TeamplusManager taskManager = IMOApp.getInstance().getTeamplusManager();
		// Requested on every resume, so coming back to the screen asks for the auth again.
		taskManager.getTaskAuth();
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(new TaskSettingsBackListener(this));
		allowLookItem.setOnClickListener(new TaskSettingsSwitchListener(this));
	}

	public void onGetTaskNotify(Integer mark, IndexedTask task) {
		// Mark 30 loads the setting from the task and mark 31 runs the error runnable; other marks
		// are ignored. Mark is unboxed, so a null mark throws.
		switch (mark) {
		case 30:
			runOnUiThread(new TaskSettingsLoadRunnable(this, task));
			break;
		case 31:
			refreshSettingsView();
			break;

		default:
			break;
		}

	}

	public void onTaskNotify(Integer mark, TaskSnapshot taskInfo) {
		switch (mark) {
		// Only mark 9 runs the fail runnable; every other response is ignored.
		case 9:
			runOnUiThread(new TaskSettingsFailRunnable(this));

			break;

		default:
			break;
		}
	}

	private void refreshSettingsView(){
		runOnUiThread(new TaskSettingsErrorRunnable(this));
	}

	public void onNetWorkStatusChange(Integer networkType) {
		// Type 1 enables the item; any other type disables it.
		if (networkType == 1) {
			runOnUiThread(new TaskSettingsEnableRunnable(this));
		} else {
			runOnUiThread(new TaskSettingsDisableRunnable(this));
		}

	}



	@Override
	protected void bindEvents() {
		// The three callbacks are bound by method name, so these strings must match the public
		// methods above; unBindEvents removes all three.
		ConnectionChangeReceiver.getInstance().networkCallbacks.bind(this, "onNetWorkStatusChange");
		IMOApp app = IMOApp.getInstance();
		app.getTeamplusManager().taskErrorCallbacks.bind(this, "onGetTaskNotify");
		app.getTeamplusManager().taskResponseCallbacks.bind(this, "onTaskNotify");
		super.bindEvents();
	}

	@Override
	protected void unBindEvents() {
		ConnectionChangeReceiver.getInstance().networkCallbacks.unbind(this);
		IMOApp app = IMOApp.getInstance();
		app.getTeamplusManager().taskResponseCallbacks.unbind(this);
		app.getTeamplusManager().taskErrorCallbacks.unbind(this);
		super.unBindEvents();
	}
}
