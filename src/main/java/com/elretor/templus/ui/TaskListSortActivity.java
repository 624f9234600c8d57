/*
 * Shows a sortable task list fragment with three count labels filled from TeamplusManager.
 * onInitViews loads the list and counts and stores currentUserId. onInitData then wires the back
 * button and the refresh listener. From onSetupExtras until onPreDestroy, onGetTaskNotify is bound
 * by name to taskErrorCallbacks. It passes notifications that match currentUserId to runnables.
 */
package com.elretor.templus.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.FragmentAbsAcitvity;
import com.elretor.corp.TeamplusManager;
import com.elretor.global.IMOApp;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskBase;
import com.elretor.templus.ui.fragment.TaskListSortFragment;

public class TaskListSortActivity extends FragmentAbsAcitvity {
	/**
	 * Holds the value of getTaskStatus(); onGetTaskNotify compares it with each notified task's
	 * timestamp.
	 */
	private long currentUserId;
	private ImageView backButton;
	private TextView expiredText;
	private TextView todayText;
	private TextView normalText;
	private TaskListSortFragment sortFragment;

	@Override
	protected void onInitViews() {
		setContentView(R.layout.task_list_sort_activity);
		sortFragment = (TaskListSortFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_task_list);
		expiredText = (TextView) findViewById(R.id.tv_task_expired);
		todayText = (TextView) findViewById(R.id.tv_task_today);
		normalText = (TextView) findViewById(R.id.tv_task_namal);
		backButton = (ImageView) findViewById(R.id.iv_back);
		// The list refresh is requested before the counts are read and shown.
		sortFragment.refreshTaskList(true);
		TeamplusManager manager = IMOApp.getInstance().getTeamplusManager();
		int createdCount = manager.getCreateTaskCount();
		int finishCount = manager.getFinishedCount();
		int todayTaskCount = manager.getDoingCount();
		int unfinishedCount = manager.getOverdueCount();
		showCounts(createdCount, finishCount, todayTaskCount, unfinishedCount);
		// Sets currentUserId; until this runs the field is 0, so early notifications compare
		// against 0.
		registerHideReceiver();

	}

	@Override
	protected void onInitData() {
		backButton.setOnClickListener(new TaskListSortBackListener(this));
		sortFragment.setRefreshListener(new TaskListSortRefreshListener(this));
	}

	@Override
	public void onSetupExtras() {
		super.onSetupExtras();
		IMOApp imoapp = IMOApp.getInstance();
		imoapp.getTeamplusManager().taskErrorCallbacks.bind(this, "onGetTaskNotify");
	}

	@Override
	public void onPreDestroy() {
		super.onPreDestroy();
		IMOApp imoapp = IMOApp.getInstance();
		imoapp.getTeamplusManager().taskErrorCallbacks.unbind(this);
	}

	/**
	 * A notification is dropped unless its task timestamp equals currentUserId. Mark 46 posts a
	 * load runnable with the task to the handler, mark 47 runs the error runnable on the UI
	 * thread, and any other mark does nothing. Mark is unboxed by the switch.
	 */
	public void onGetTaskNotify(Integer mark, IndexedTask object) {
		TaskBase taskObject = object.getTask();
		long abousttaskId = taskObject.getTimestamp();

		if (currentUserId != abousttaskId) {
			return;
		}
		switch (mark) {
		case 46:
			getHandler().post(new TaskListSortLoadRunnable(this, taskObject));
			break;
		case 47:
			initViews();
			break;
		}

	}

	/**
	 * Finished count goes to expiredText, doing count to todayText and overdue count to
	 * normalText; taskCount is not displayed.
	 */
	final void showCounts(int taskCount, int taskFinished, int taskToday, int taskUnfinished) {
		expiredText.setText(String.valueOf(taskFinished));
		todayText.setText(String.valueOf(taskToday));
		normalText.setText(String.valueOf(taskUnfinished));
	}

	final void registerHideReceiver() {
		IMOApp imoapp = IMOApp.getInstance();
		TeamplusManager taskManager = imoapp.getTeamplusManager();
		long userId = taskManager.getTaskStatus();
		currentUserId = userId;
	}

	private void initViews() {
		// runOnUiThread runs the error runnable at once on the UI thread, or queues it when called
		// from another thread.
		runOnUiThread(new TaskListSortErrorRunnable(this));

	}
}
