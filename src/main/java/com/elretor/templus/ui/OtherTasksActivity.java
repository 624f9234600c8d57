/*
 * Lists another contact's tasks page by page and opens task details on tap. installViews reads cid
 * and uid from the intent. If either is missing it finishes at once; otherwise it requests page 1.
 * Replies arrive through onGetTaskNotify, which bindEvents registers, and are applied by runnables
 * on the UI thread. Pull-to-refresh restarts at page 1, load-more asks for the next page, and
 * results from the details screen update or remove the matching row.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskBase;
import com.elretor.templus.task.Task;
import com.elretor.util.AppLog;

/**
 * Description:显示选中联系人的任务信息
 * <p>
 */
public class OtherTasksActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	int cid;
	int userId;
	AutoListView listView;
	TextView noPermissionView;
	TextView noTasksView;
	/**
	 * onRefresh resets this to 1; onLoad advances it and then sends the new value.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	TaskListAdapter adapter;
	private String userName;

	@Override
	protected void installViews() {
		Intent intent = getIntent();
		// -1 marks a missing extra; both ids must be present, or the activity closes without
		// inflating a layout.
		cid = intent.getIntExtra("cid", -1);
		userId = intent.getIntExtra("uid", -1);
		if ((cid != -1) && (userId != -1)) {
			userName = intent.getStringExtra("name");
			setContentView(R.layout.other_tasks);
			mTitleBar.setLeftAndCenterText("", userName + "的任务");
			listView = (AutoListView) findViewById(R.id.alv_tasks);
			noPermissionView = (TextView) findViewById(R.id.tv_no_permission);
			noTasksView = (TextView) findViewById(R.id.tv_no_tasks);
			adapter = new TaskListAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnRefreshListener(this);
			listView.setOnLoadListener(this);
			// The first page is requested with a literal 1, which matches pageIndex's starting
			// value.
			IMOApp.getInstance().getTeamplusManager().getOtherTaskList(cid, userId, 1, pageSize);
		} else {
			finish();
		}
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(new FinishOnClickListener(this));
	}

	public void onGetTaskNotify(Integer code, IndexedTask indexed) {
		switch (code) {
		// 32 delivers a loaded page. 33 is a failure, and the task's status picks the message:
		// 1008 shows the no-permission state, any other value the network-error state.
		case 32:
			runOnUiThread(new LoadResultRunnable(this, indexed));
			break;
		case 33:
            TaskBase failedTask = indexed.getTask();
            int errNum = failedTask.getStatus();
            AppLog.logError("OtherTasksActivity", "errNum = " + errNum);
            if(errNum == 1008){//没有权限
                showNoPermission();
            }else{
                showLoadFailed();
            }
			break;
		}
	}

	private void showNoPermission() {
		runOnUiThread(new ShowEmptyStateRunnable(this));
	}

	private void showLoadFailed() {
		runOnUiThread(new ShowNetworkErrorRunnable(this));
	}

	protected void bindEvents() {
		IMOApp.getInstance().getTeamplusManager().taskErrorCallbacks.bind(this, "onGetTaskNotify");
		super.bindEvents();
	}

	protected void unBindEvents() {
		IMOApp.getInstance().getTeamplusManager().taskErrorCallbacks.unbind(this);
		super.unBindEvents();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ((position > 0) && (position <= adapter.getCount())) {// 无数据的布局不可点击，创建时自带的位置为一
			Intent intent = new Intent(this, TaskDetailsInfoActivity.class);
			// Subtracting one turns the list position into an adapter index: the first task, at
			// list position 1, is index 0.
			intent.putExtra("itemClickPosition", position - 1);
			intent.putExtra("taskId", adapter.getTask(position - 1).getTaskId());
			startActivityForResult(intent, 1);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:
			if (resultCode == RESULT_OK) {
				String taskId = data.getStringExtra("taskId");
				// RESULT_OK means the details screen changed the task. The updated object is read
				// from the manager's extra store by id and applied only if its class is exactly
				// Task.
				Object task = IMOApp.getInstance().getTeamplusManager().getExtra(taskId);//详情页面修改了任务
				if (task.getClass() == Task.class) {
					adapter.updateTask((Task) task);
					adapter.notifyDataSetChanged();
				}
			} else if (resultCode == 2) {//被删除
				String taskId = data.getStringExtra("taskId");
				adapter.removeTask(taskId);
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
		// Base handling runs for every request code, after the adapter has been updated.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLoad() {
		// For example, with pageIndex 2 this advances pageIndex to 3 and requests page 3.
		IMOApp.getInstance().getTeamplusManager().getOtherTaskList(cid, userId, ++pageIndex, pageSize);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		IMOApp.getInstance().getTeamplusManager().getOtherTaskList(cid, userId, pageIndex, pageSize);
	}

}
