/*
 * Lists task notifications in a pull-to-refresh, load-more list, starting from notices read from
 * ChatDataManager. The client message id of the first notice is saved in the pref cache under
 * "task_new_notification_id_key". On the next open, a marker item with ROLE_EXECUTOR is inserted
 * where notices become no newer than that id. Refresh and load-more run on
 * TaskNotificationLoadThread, and their results return through MyHandleMsg: what 1 replaces the
 * list, and what 2 appends a page.
 */
package com.elretor.templus.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.TeamplusManager;
import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.TaskNoticeInfo;

import java.util.List;

public class TaskNotificationActivity extends AbsBaseActivity {
	private View axisView;
	private AutoListView notificationList;
	private LinearLayout emptyLayout;
	TaskNotificationAdapter adapter;
	TeamplusManager taskManager;
	/**
	 * Id saved on the previous visit; 0 when none was saved.
	 */
	long lastNotificationId = 0;

	@Override
	protected void installViews() {
		setContentView(R.layout.task_notification);
		mTitleBar.initTitleWithBack("", "任务通知");
		axisView = findViewById(R.id.v_axis);
		notificationList = (AutoListView) findViewById(R.id.lv_notices);
		notificationList.setAlwaysPull(true);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_task_list_null);
		// Read before the new id is saved below, so the marker compares against the previous
		// visit's value.
		lastNotificationId = loadLastNotificationId();
		adapter = new TaskNotificationAdapter(this);
		notificationList.setAdapter(adapter);
		List<TaskNoticeInfo> chatlist = ChatDataManager.getInstance().getTaskNotices(10);
		if (chatlist.size() == 0) {
			notificationList.setLoadFull();
			emptyLayout.setVisibility(View.VISIBLE);
			axisView.setVisibility(View.GONE);
		} else {
			axisView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		notificationList.setResultSize(chatlist.size());

		if (chatlist.size() > 0) {
			// Treats the first notice as the newest; findInsertIndex depends on the list being in
			// descending id order.
			saveLastNotificationId(chatlist.get(0).getClientMsgId()); // 保存最新的ID
		}

		taskManager = IMOApp.getInstance().getTeamplusManager();
		refreshNotifications();

		// The marker is inserted into chatlist before the adapter receives it, so the adapter also
		// shows the marker.
		updateList(chatlist);
		adapter.addItems(chatlist);
		adapter.notifyDataSetChanged();

		if (adapter.getCount() == 0 || adapter.hasMoreItems()) {
			notificationList.setLoadFull();
		}
	}

	private void refreshNotifications() {
		// Clears the manager's unread count when the screen opens.
		taskManager.clearUnReadCount();
		IMOApp.getInstance().getTeamplusManager().getCreateTaskUnReadCount();
	}

	void loadNotices(boolean refresh) {
		new TaskNotificationLoadThread(this, refresh).start();
	}

	final long loadLastNotificationId() {
		IMOApp imoapp = IMOApp.getInstance();
		String _userId = imoapp.getPrefCache().getString(
				"task_new_notification_id_key");
		long userId = 0;
		if (!TextUtils.isEmpty(_userId)) {
			userId = Long.parseLong(_userId);
		}
		return userId;
	}

	void updateList(List<TaskNoticeInfo> list) {
		insertNewSeparator(lastNotificationId, list);
	}

	void saveLastNotificationId(long userId) {
		IMOApp imoapp = IMOApp.getInstance();
		// Stored as a decimal string, which loadLastNotificationId parses back.
		imoapp.getPrefCache().putString(
				"task_new_notification_id_key",
				"" + userId);
	}

	private void insertNewSeparator(long userId, List<TaskNoticeInfo> list) {
		// With no stored id (0), the marker is appended to the end. Otherwise it goes before the
		// first notice at or below the id, and none is added when the search returns -1.
		if (userId == 0) {
			TaskNoticeInfo taskNoticeInfo = new TaskNoticeInfo();
			taskNoticeInfo.setRole(TaskNoticeInfo.ROLE_EXECUTOR);
			list.add(taskNoticeInfo);
		} else {
			int index = findInsertIndex(userId, list);
			if (index > -1) {
				TaskNoticeInfo taskNoticeInfo = new TaskNoticeInfo();
				taskNoticeInfo.setRole(TaskNoticeInfo.ROLE_EXECUTOR);
				list.add(index, taskNoticeInfo);
			}
		}
	}

	/**
	 * Returns the first index whose id is at or below the stored one. For example, ids
	 * [50,40,30,20] with 35 give index 2 (30). The last element is never checked, because the loop
	 * stops at size-1. So with 15, the checks of 50, 40 and 30 all fail and the result is -1.
	 */
	private int findInsertIndex(long userTaskId, List<TaskNoticeInfo> list) {
		for (int listIndex = 0; listIndex < list.size() - 1; listIndex++) {
			TaskNoticeInfo taskInfo = list.get(listIndex);
			boolean userConditon = taskInfo.getClientMsgId() == userTaskId || taskInfo.getClientMsgId() < userTaskId;

			if (userConditon) {
				return listIndex;
			}
			if (userConditon) {
				break;
			}
		}

		return -1;
	}

	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
		// Replaces the whole list. A first item whose isExecutor is true is removed before
		// display.
		case 1:
			List<TaskNoticeInfo> list = (List<TaskNoticeInfo>) msg.obj;
			adapter.clearItems();
			if (list.size() > 0) {
				TaskNoticeInfo msgTemp = list.get(0);
				boolean isWorker = msgTemp.isExecutor();
				if (isWorker) {
					list.remove(0);
				}
			}
			adapter.addItems(list);
			notificationList.onRefreshComplete();
			notificationList.setResultSize(list.size());
			if (adapter.getCount() == 0 || adapter.hasMoreItems()) {
				notificationList.setLoadFull();
			}
			// Swaps between the empty-state layout and the axis line depending on whether any
			// notices remain.
			if (list.size() > 0) {
				emptyLayout.setVisibility(View.GONE);
				axisView.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				axisView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();

			break;
		// Appends a page. A null list only ends the loading indicator.
		case 2:
			list = (List<TaskNoticeInfo>) msg.obj;
			notificationList.onLoadComplete();
			if (list != null) {
				notificationList.setResultSize(list.size());
				if (adapter.getCount() == 0 || adapter.hasMoreItems()) {
					notificationList.setLoadFull();
				}
				adapter.addItems(list);
				adapter.notifyDataSetChanged();
			}
			break;
		}
		// The base handler also receives every message after the cases above.
		super.MyHandleMsg(msg);
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(new TaskNotificationBackListener(this));
		notificationList.setOnRefreshListener(new TaskNotificationRefreshListener(this));
		notificationList.setOnLoadListener(new TaskNotificationLoadMoreListener(this));
		notificationList.setOnItemClickListener(new TaskNotificationItemClickListener(this));
	}

}
