/*
 * Shows the workbench task list in a pull-to-refresh AutoListView. On open, cached tasks are
 * loaded by TaskListLoadTask, then a network refresh starts through loadTasks. Results arrive
 * through callbacks registered by method name, which post Messages to the fragment's handler.
 * handleMessage applies them on the main thread. Paging state is shared by loadTasks and
 * onGetTaskNotify: pageIndex, the request ids stored in the adapter and requestIds. taskList is
 * the same list the adapter shows, and the helper classes in this package edit it directly. Type 5
 * lists also get a divider row before the tasks created at or before the last saved creation time.
 */
package com.elretor.templus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.WaitingDialogHost;
import com.elretor.common.CommonConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.PagedTaskList;
import com.elretor.templus.base.TaskBase;
import com.elretor.templus.base.TaskProgress;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.task.Task;
import com.elretor.templus.ui.AutoListView;
import com.elretor.templus.ui.TaskListAdapter2;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/*
This is a UI fragment for viewing task list in Workbench.
 */

public class TaskListFragment extends Fragment implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	/**
	 * A pull-down always restarts at page 1 and then tells the host through refreshListener.
	 */
	@Override
	public void onRefresh() {
		loadTasks(0, taskType);
		if (refreshListener != null)
			refreshListener.onListRefresh();
	}

	public void setRefreshListener(ListRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * pageIndex was already advanced after the previous page was accepted, so this asks for the
	 * following page.
	 */
	@Override
	public void onLoad() {  //加载更多
		loadTasks(1, taskType);
	}

	private static final String TAG = "TaskListFragment";
	View rootView = null;
	AutoListView listView;
	/**
	 * Shared with adapter and edited in place, so any change must be followed by
	 * notifyDataSetChanged or updateListState.
	 */
	List taskList = new ArrayList();  //ArrayList<Task>
	/**
	 * Cleared by the first TaskListLoadTask result, which hides the progress bar once.
	 */
	boolean firstLoad = true;
	ProgressBar progressBar;
	public int detailRequestCode = 101;
	public int refreshRequestCode = 102;
	/**
	 * 5 and 6 select the two list variants in switchTaskType. The subclass forces 7, for which no
	 * local cache is read.
	 */
	protected int taskType = 5;
	/**
	 * 1-based page number sent with each request. It is incremented only when a response matching
	 * a stored request id is accepted.
	 */
	private int pageIndex = 1;
	TaskListAdapter2 adapter;

	/**
	 * Creation time saved after the previous refresh. It is reloaded at each refresh and used by
	 * insertDivider, where 0 means no divider.
	 */
	private long newTaskTime;

	// 已加入列表的任务Id，用于加载更多时去重
	private Set requestIds = new ConcurrentSkipListSet();
	/**
	 * Network callbacks may come from other threads, so every UI change they cause is posted here
	 * and applied by handleMessage.
	 */
	Handler handler = new TaskListHandler(this);


	private View nullLayout;
	private ViewStub nullStub;
	private ImageView nullImage;
	private TextView nullTipText;
	private Button sendTaskButton;

	private View errorLayout;
	private ViewStub errorStub;
	private ImageView errorImage;
	private Button reloadButton;

	LinearLayout loadErrorLayout;
	ImageView loadErrorImage;
	private ListRefreshListener refreshListener;

	public interface ListRefreshListener { // TaskListFragment和本activity的通信
		void onListRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All later findView lookups depend on rootView being set here.
		rootView = inflater.inflate(R.layout.task_list_fragment, null);
		listView = (AutoListView) findView(R.id.task_lv);
		listView.setAlwaysPull(true);
		progressBar = (ProgressBar) findView(R.id.progressBar1);
		loadErrorImage = (ImageView) findView(R.id.iv_task_list_error);
		loadErrorLayout = (LinearLayout) findView(R.id.ll_task_list_load_err);
		adapter = new TaskListAdapter2(getActivity(), taskList);
		listView.setAdapter(adapter);
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		AppLog.logError(TAG, "onCreateView：" + Thread.currentThread().getName());
		// Called through the overridable setter so a subclass can impose its own type before any
		// loading starts.
		setTaskType(5);
		// Listeners are bound by method name, so the callback methods must keep the names given in
		// registerListeners.
		registerListeners();
		initListeners();
		return rootView;
	}

	private View findView(int resId) {
		return rootView.findViewById(resId);
	}

	private void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.hideLoadMore();
		listView.setOnItemClickListener(new TaskItemClickListener(this));
		// 显示Load error时，点击列表后重新加载
		loadErrorLayout.setOnClickListener(new TaskListRefreshClickListener(
				this));
	}

	/**
	 * Mode 0 is a refresh: it resets to page 1, reloads the saved divider time and clears the
	 * selection. Mode 1 just requests the current pageIndex.
	 */
	void loadTasks(int refreshMode, int type) {
		if (refreshMode == 0) {
			pageIndex = 1;
			// 保存newTaskTime
			newTaskTime = getNewTaskTime();
			adapter.clearSelection();
		}
		// Asks for 10 tasks per page. The returned id is kept in the adapter so onGetTaskNotify
		// can ignore responses to requests this fragment did not make.
		long requestId = IMOApp.getInstance().getTeamplusManager()
				.getTaskList(type, pageIndex, 10);
		adapter.addId(requestId);
	}

	/**
	 * Only type 5 lists get the divider; subclasses may override this to skip it.
	 */
	protected void processListResult(List dataList, int taskType) {
		if (taskType == 5) {
			insertDivider(newTaskTime, dataList);
		}
	}

	private void saveNewTaskTime(long newTaskTime) {
		new SaveTaskTimeTask(this).execute(new Long[] { newTaskTime });
	}

	void openTaskDetail(Task task, int position) {
		new TaskExistenceTask(this, position, task)
				.execute(new String[] { task.getTaskId() });
	}

	/**
	 * Missing or empty storage yields 0, which turns the divider off.
	 */
	private long getNewTaskTime() {
		String newTaskTimeStr = IMOApp.getInstance().getWorkBenchManager()
				.getStoredString("new_task_time_key");
		if (!TextUtils.isEmpty(newTaskTimeStr)) {

			return Long.parseLong(newTaskTimeStr);
		}

		return 0;
	}

	/**
	 * Inserts a blank Task (priority STATE_DEFAULT) as a divider before the first task created at
	 * or before newTaskTime, unless that task is at index 0. For example, with newTaskTime 100 and
	 * creation times [300, 200, 90, 50], the divider goes in at index 2.
	 */
	private void insertDivider(long newTaskTime, List dataList) {
		if (newTaskTime == 0) {
			return;
		}
        int i = 0;
		while (i < dataList.size() - 1) {
			Task task = (Task) dataList.get(i);
			boolean listContains = false;
			if (task.getCreateTime() == newTaskTime
					|| task.getCreateTime() < newTaskTime) {

				listContains = true;
			}
			if (listContains && i != 0) {
				Task newTask = new Task();
				newTask.setPriority(Task.STATE_DEFAULT);
				dataList.add(i, newTask);
				break;
			} else if (listContains) {
				break;
			}
            i++;
		}
	}


	/**
	 * Switches between the empty view and the list, hides the load-more footer when nothing is
	 * left to page, then redraws.
	 */
	final void updateListState() {
		if (this.taskList.size() > 0) {
			updateNullState(false);
			listView.setVisibility(View.VISIBLE);
		} else {
			updateNullState(true);
		}

		if (adapter.getCount() == 0 || adapter.isLastTaskFinished()) {
			listView.hideLoadMore();
		}

		adapter.notifyDataSetChanged();
	}

    protected void clearCache() {
		IMOApp.getInstance().getTeamplusManager().clearCache();
    }

	/**
	 * Messages can arrive after the fragment has left the screen, so they are dropped unless the
	 * activity is alive and the fragment is visible.
	 */
	protected void handleMessage(Message msg) {
		if (getActivity() == null || getActivity().isFinishing() || isHidden() ) {
			return;
		}
		AppLog.logError(TAG, "MyHandleMsg：" + Thread.currentThread().getName());
		switch (msg.what) {
		// what is the refresh mode, 0 for refresh and 1 for more. arg1 carries the requested type,
		// so a page requested before the user switched type is discarded.
		case 0: // 关闭下拉刷新
		case 1:
			List dataList = (List) msg.obj;
			if (this.taskType == msg.arg1) {
				appendTasks(dataList, msg.what);
			}
			break;
		// An empty but non-null list shows the full error page instead of the list. Any other
		// value, null included, keeps the rows and shows the tappable error banner.
		case 2: //网络加载错误
			listView.onRefreshComplete();
			// 返回数据为空时，或者网络加载错误时
			List taskList = (List) msg.obj;
			// 网络加载失败，并且没有缓存数据时，显示详细提示界面。和无数据显示区别开。
			if (taskList != null && taskList.size() == 0) {
				updateErrorState(true);
				listView.setVisibility(View.GONE);
			} else {
				loadErrorImage.setImageResource(R.drawable.task_list_error);
				loadErrorLayout.setVisibility(View.VISIBLE);
			}
			listView.hideLoadMore();
			break; //结束刷新，不再加载
		case 3:
			listView.onLoadComplete();
			ToastUtil.showToastRes(getActivity(), R.string.task_list_load_err);
			listView.hideLoadMore();
			break;//加载更多，结束
		case 204:
			showToast(msg.arg1, true);
			break;
		case 205:
			if (msg.obj != null) {
				updateTaskStatus((Task) msg.obj, true);
			}
			break;
		case 206:
			if (msg.obj != null) {
				updateTaskStatus((Task) msg.obj, false);
			}
			break;
		case 207:
			if (msg.obj != null) {
				Task task = (Task) msg.obj;
				adapter.updateTaskField(task.getTaskId(), task.getTaskName());
				adapter.notifyDataSetChanged();
			}
			break;
		case 102:
			adapter.notifyDataSetChanged();
				break;
		// Removes the task when an id is given, then always hides the host's waiting dialog. The
		// host activity must implement WaitingDialogHost.
		case 203:
		{
			String taskIdDeleted = (String) msg.obj;
			if (!TextUtils.isEmpty(taskIdDeleted)) {
				adapter.removeTaskById(taskIdDeleted);
				adapter.notifyDataSetChanged();
			}
			((WaitingDialogHost) getActivity()).HideWaitingDialog();
			showToast(msg.arg1, false);
			break;
		}
		case 208:
		{
			String taskIdDeleted = (String) msg.obj;
			if (!TextUtils.isEmpty(taskIdDeleted)) {
				adapter.removeTaskById(taskIdDeleted);
				updateListState();
			}
			break;
		}
		// The level of the TaskProgress is passed as the chat session id for the group chat
		// screen.
		case 209:
			//到群会话activity.
			((WaitingDialogHost) getActivity()).HideWaitingDialog();
			TaskProgress taskProgress = (TaskProgress) msg.obj;
			if(taskProgress!=null){
				Intent intentSessionChat = new Intent(getActivity(), ChatActivity.class);
				intentSessionChat.putExtra("session_id", taskProgress.getLevel());
				intentSessionChat.putExtra("finishState", detailRequestCode);
				intentSessionChat.putExtra("haveAddSession", true);
				intentSessionChat.putExtra("chatType", 3); //任务群聊
				startActivity(intentSessionChat);
			}
			break;
		}

	}

	/**
	 * Merges a page into taskList. A refresh replaces the whole list and resets the seen-id set. A
	 * load-more appends only tasks whose id has not been seen, so rows that shifted between pages
	 * are not shown twice.
	 */
	public void appendTasks(List taskList, int refreshMode) {
		int length = 0;
		if (taskList != null) {
			length = taskList.size();
		}
		if (refreshMode == 0) {
			// 刷新
			this.taskList.clear();
			requestIds.clear();
		}
		if (taskList != null && this.taskList != null && taskList.size() > 0) {
			if (refreshMode == 0) {
				// Ids are only recorded here; the whole page is added further down, after the
				// loop.
				for (Iterator iterator = taskList.iterator();iterator.hasNext();) {
					Task o = (Task) iterator.next();
					requestIds.add(o.getTaskId());
				}
			} else {
				// 如果增加项已经存在了，就去掉
				for (Iterator iterator = taskList.iterator();iterator.hasNext();) {
					Task o = (Task) iterator.next();
					if (!requestIds.contains(o.getTaskId()))
					{
						this.taskList.add(o);
						requestIds.add(o.getTaskId());
					}
				}
			}
			if (refreshMode == 0) {
				this.taskList.addAll(taskList);
				//加载完成，加载错误时显示的Layout隐藏掉。
				if (this.loadErrorLayout.getVisibility() == View.VISIBLE) {
					loadErrorImage.setImageDrawable(null);
					loadErrorLayout.setVisibility(View.GONE);
				}
			}
		}

		// Both completion calls are made so the list view leaves either loading state.
		// setResultSize gets the raw page size from before de-duplication.
		listView.onLoadComplete();
		listView.setResultSize(length);
		if (refreshMode == 0) {
			listView.onRefreshComplete();
		} else {
			if (adapter.getCount() == 0 || adapter.isLastTaskFinished()) {
				listView.hideLoadMore();
			}
		}
		updateListState();
	}

	protected void reloadTasks(boolean refreshFlag) {
		new TaskListLoadTask(this, refreshFlag).execute();
	}

	/**
	 * Code 101 comes from TaskExistenceTask. resultCode 2 means the task was deleted in the detail
	 * screen. Any other result refreshes the edited row from TeamplusManager.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			if (resultCode == 2) {
				ToastUtil.showCustomToastDetailRes(getActivity()
						.getApplicationContext(), R.string.task_delete_sucess,
						0, true);
				String taskId = data.getStringExtra("taskId"); // 删除任务
				Task task = adapter.findTaskById(taskId);
				if (task != null) {
					this.taskList.remove(task);
					updateListState();
				}
			} else {
				if (data != null) {
					int position = data.getIntExtra("itemClickPosition", -1);	//接受到任务详情result,有修改，更改task，在notify之前转换成需要的类型
					String taskId = data.getStringExtra("taskId");	//获取任务Id
					// -1 means the detail screen did not send back a position, so the list is left
					// as it is.
					if (position != -1) {
						Task task = (Task) IMOApp.getInstance()
								.getTeamplusManager()
								.getTaskById(
										taskId);
						// The task is only removed when it is STATE_OPEN in list 5 or STATE_NONE
						// in list 6. In any other case the fresh copy replaces the old row at the
						// same position.
						if (task.getStatus() == Task.STATE_OPEN
								&& taskType == 5) {
							adapter.removeTaskById(taskId);
							adapter.notifyDataSetChanged();
						} else if (task.getStatus() == Task.STATE_NONE
								&& this.taskType == 6) {
							adapter.removeTaskById(taskId);
							adapter.notifyDataSetChanged();
						} else {
							adapter.removeTaskById(taskId);
							this.taskList.add(position, task);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler getHandler() {
		return this.handler;
	}

	/**
	 * A successful user-info load only needs a redraw, done through message 102.
	 */
	public void onUsersInfoGot(UserBaseInfo[] userBaseInfos, Integer result,Integer caller) {
		if(result == 0){
				getHandler().sendEmptyMessage(102);
		}
	}



	public void showToast(int textId, boolean isFail) {
		ToastUtil.showCustomToastDetailRes(IMOApp.getInstance(), textId,
				Toast.LENGTH_SHORT, isFail);
	}

	/**
	 * Finds the row by task id, copies the new status onto it and animates that row. The index i
	 * counts rows in taskList, divider rows included.
	 */
	public void updateTaskStatus(Task t, boolean isStamp) {
		int i = 0;
		for (Iterator iterator = taskList.iterator();iterator.hasNext();) {
			Task tt = (Task) iterator.next();
			if (tt.getTaskId().equals(t.getTaskId())) {
				tt.setStatus(t.getStatus());
				updateItemView(i, tt, isStamp);
				break;
			}
			i++;
		}
	}

	/**
	 * Turns a task operation result into a handler message. Snapshot status 1009 or 1049 overrides
	 * the result code. Result 0 reloads from the local cache without a network refresh.
	 */
	public void onTaskNotify(Integer result, TaskSnapshot snap) {
		if (snap != null) {
			Task task = snap.getTemplate();
			Message message = handler.obtainMessage();
			if(snap.getStatus() == 1009){
				message.what = 203;
				message.arg1 = R.string.task_already_delete;
				message.obj = snap.getTaskId();
				handler.sendMessage(message);
			}else if(snap.getStatus() == 1049){
				message.what = 203;
				message.arg1 = R.string.task_completed_refuse_modify;
				handler.sendMessage(message);
			}else{
				// Each case only fills in the message; it is sent once after the switch.
				switch (result.intValue()) {
				case 0:
					reloadTasks(false);
					break;
				case 2:
					message.what = 205;
					message.obj = task;
					break;
				case 3:
					message.what = 203;
					message.arg1 = R.string.task_net_err;
					break;
				case 4:
					message.what = 206;
					message.obj = task;
					break;
				case 5:
					message.what = 203;
					message.arg1 = R.string.task_net_err;
					break;
				case 6:
					message.what = 204;
					message.arg1 = R.string.has_urged_performers;
					break;
				case 7:
					message.what = 203;
					message.arg1 = R.string.task_net_err;
					break;
				case 14:
					message.what = 208;
					message.obj = snap.getTaskId();
					break;
				case 16:
					message.what = 203;
					message.arg1 = R.string.task_already_delete;
					break;
				case 17:
					message.what = 207;
					message.obj = task;
					break;
				}
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Handles list-page responses (34 success, 35 failure) and group-chat session responses (40
	 * success, 41 failure). getTitle is used as the task id throughout.
	 */
	public void onGetTaskNotify(Integer result, IndexedTask indexedTask) {
		TaskBase task = indexedTask.getTask();
		String taskId = task.getTitle();
		Message message = handler.obtainMessage();
		if(task.getStatus() == 1009){
			message.what = 203;
			message.arg1 = R.string.task_already_delete;
			message.obj = taskId;
			handler.sendMessage(message);
		}else if(task.getStatus() == 1049){
			message.what = 203;
			message.arg1 = R.string.task_completed_refuse_modify;
			handler.sendMessage(message);
		}else{
			switch (result.intValue()) {
				case 34:
					AppLog.logDebug("TeamplusManager", "getTaskList reqId"+task.getTimestamp()+" iscontainReqid"+this.adapter.containsId(task.getTimestamp()));

					// The timestamp holds the request id, so only responses to this fragment's own
					// loadTasks calls are accepted.
					if(this.adapter.containsId(task.getTimestamp()))
					{
						int refreshMode;
						PagedTaskList mPagedList = (PagedTaskList) task;
						List mTaskList = mPagedList.getItems();
						// total carries the requested task type (TeamplusManager.getTaskList), not a count
						int length = mPagedList.getTotal();
						// pageIndex 1 means this page answers a refresh, so the divider time and
						// selection are reset as in loadTasks.
						if (this.pageIndex == 1)
						{
							refreshMode = 0;
							newTaskTime = getNewTaskTime();
							adapter.clearSelection();
						} else {
							refreshMode = 1;
						}
						// For type 5 the divider is inserted. On a non-empty refresh, the first
						// task's creation time is saved for the next refresh. Because get(0) runs
						// after insertDivider, and the divider never goes in at index 0, it is
						// always a real task.
						if (length == 5) {
							processListResult(mTaskList, length);
							// 取第一个任务的创建时间存在本地
							if (refreshMode == 0 && mTaskList.size() > 0) {
								saveNewTaskTime(((Task) mTaskList.get(0))
									.getCreateTime());
							}
						}
						// Advanced before the message is handled, so an onLoad that follows asks
						// for the next page.
						this.pageIndex++;
						clearCache();
						requestTaskList();

						// Sent after a 300 ms delay. arg1 is the requested type, which
						// handleMessage compares with taskType.
						message.what = refreshMode;
						message.obj = mTaskList;
						message.arg1 = length;
						handler.sendMessageDelayed(message, 300);
					}
					break;
				case 35:
					if(this.adapter.containsId(task.getTimestamp()))
					{
						// The page state maps to the failure codes: page 1 gives 2, the refresh
						// failure, and later pages give 3, the load-more failure.
						if (this.pageIndex == 1)
							message.what = 0;
						else
							message.what = 1;
						if (message.what == 0)
							message.what = 2;
						else
							message.what = 3;
						handler.sendMessageDelayed(message, 300);
					}
					break;
				case 40:
				{
					//查看邀请参与时，任务群会话请求成功
					TaskProgress taskProgress = (TaskProgress) indexedTask.getTask();
					// Stores the session level on the matching row so the list can show it before
					// opening the chat.
					Task listTask = adapter.findTaskById(task.getTitle());
					if (listTask != null) {
						listTask.setProgressType(taskProgress.getLevel());
					}
					message.what = 209;
					message.obj = taskProgress;
					handler.sendMessage(message);
					break;
				}
				case 41:
						message.what = 203;
						message.arg1 = R.string.task_create_sessionchat_fail;
						handler.sendMessage(message);
					break;
			}
		}

	}

	public void requestTaskList() {
		IMOApp.getInstance().getBottomBarManager()
				.updateTaskCount(
						IMOApp.getInstance().getTeamplusManager().getTaskCount());
	}

	/**
	 * Slides the row out and removes the task 300 ms later through the handler.
	 */
	public void animateRemove(View view, Task mTask) {
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_left_out);
		view.startAnimation(animation);
		getHandler().postDelayed(new RemoveTaskRunnable(this, mTask), 300);
	}

	private void updateItemView(int index, Task mTask, boolean isStamp) {
		if (index >= 0)
			try {
				// Converts a list index into a visible child index, for example index 5 with first
				// visible position 3 gives child 3. A row off screen gives a null view, and the
				// resulting exception is caught and only printed.
				int childIndex = index - listView.getFirstVisiblePosition() + 1;
				View view = listView.getChildAt(childIndex);
				if (!isStamp)
					animateRemove(view, mTask);
				else {
					ImageView stampView = (ImageView) view
							.findViewById(R.id.iv_task_completed_stamp);
					Animation animation = AnimationUtils.loadAnimation(
							getActivity(), R.anim.task_stamp_scale);
					animation
							.setAnimationListener(new ImageHideAnimationListener(
									this, stampView, view, mTask));
					stampView.startAnimation(animation);
					stampView.setVisibility(View.VISIBLE);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
	}

	/**
	 * Each binding names a public method of this class. onDestroy must undo all three so the
	 * managers stop calling a destroyed fragment.
	 */
	public void registerListeners() {
		IMOApp.getInstance().getUserManager().userBaseInfoCallback.bind(
				this, "onUsersInfoGot");
		IMOApp.getInstance().getTeamplusManager().taskNotifyListeners.bind(
				this, "onTaskNotify");
		IMOApp
				.getInstance()
				.getTeamplusManager()
				.getTaskNotifyListeners
				.bind(
						this, "onGetTaskNotify");
	}

	public void unregisterListeners() {
		IMOApp.getInstance().getTeamplusManager().taskNotifyListeners.unbind(
				this);
		IMOApp.getInstance().getUserManager().userBaseInfoCallback.unbind(
				this);
		IMOApp
				.getInstance()
				.getTeamplusManager()
				.getTaskNotifyListeners.unbind(
						this);
	}

	private void updateEmptyText(int type) {
		if (type == 5) {
			nullTipText.setText(IMOApp.getInstance().getString(R.string.taskactivity_no_doing_task));
			nullImage.setImageDrawable(IMOApp.getInstance().getResources()
					.getDrawable(R.drawable.renwu_1));
		} else {
			nullTipText.setText(IMOApp.getInstance().getString(R.string.taskactivity_no_done_task));
			nullImage.setImageDrawable(IMOApp.getInstance().getResources()
					.getDrawable(R.drawable.renwu_2));
		}
	}

	/**
	 * Records the switch event, sets the adapter's finished mode, hides the empty view, then
	 * reloads from cache followed by a network refresh.
	 */
	public void switchTaskType(int taskType) {
		this.taskType = taskType;
		switch (this.taskType) {
		case 5:
			IMOApp
					.getInstance()
					.reportEvent(
							"client_event",
							AppUtils.getEnumName(CommonConfig.TrackEvent.task_overtasklist_to_tasklist_switch));
			adapter.setFinished(false);
			break;
		case 6:
			IMOApp
					.getInstance()
					.reportEvent(
							"client_event",
							AppUtils.getEnumName(CommonConfig.TrackEvent.task_tasklist_to_over_switch));
			adapter.setFinished(true);
			break;
		}
		updateNullState(false);
		refreshTaskList(true);
	}

	public void refreshTaskList(boolean refreshFlag) {	//refreshFlag
		reloadTasks(refreshFlag);
	}

	public int getTaskType() {
		return this.taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public boolean isListLoading() {
		return this.listView.isLoading();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterListeners();
	}

	public void refreshTaskType() {
		switchTaskType(this.taskType);
	}

	/**
	 * The stub is inflated only on first use; later calls just toggle it. Child views are looked
	 * up again each time it is shown and released when it is hidden.
	 */
	void updateErrorState(boolean show) {
		if (this.errorStub == null) {
			errorStub = (ViewStub) findView(R.id.l_task_load_error);
			errorLayout = errorStub.inflate();
		}

		if (show == true) {
			errorStub.setVisibility(View.VISIBLE);
			errorImage = (ImageView) errorLayout
					.findViewById(R.id.iv_task_load_error);
			reloadButton = (Button) errorLayout.findViewById(R.id.bt_reload);
			errorImage.setImageResource(R.drawable.icon_signal);
			reloadButton.setOnClickListener(new TaskListClickListener(this));
				this.listView.setVisibility((View.GONE));
		} else {
			this.listView.setVisibility(View.VISIBLE);
			errorStub.setVisibility(View.GONE);
			errorImage = null;
			reloadButton = null;
		}
	}

	/**
	 * Works like updateErrorState, with the tip text and image picked from taskType by
	 * updateEmptyText.
	 */
	void updateNullState(boolean show) {
		if (this.nullStub == null) {
			nullStub = (ViewStub) findView(R.id.ll_task_list_null);
			nullLayout = nullStub.inflate();
		}

		if (show == true) {
			nullStub.setVisibility(View.VISIBLE);
			nullImage = (ImageView) nullLayout
					.findViewById(R.id.iv_task_list_null);
			nullTipText = (TextView) nullLayout.findViewById(R.id.tv_task_null_tip);
			sendTaskButton = (Button) nullLayout.findViewById(R.id.btn_send_task);
			updateEmptyText(this.taskType);
			sendTaskButton.setOnClickListener(new CreateTaskClickListener(this));
			this.listView.setVisibility(View.GONE);
		} else {
			this.listView.setVisibility(View.VISIBLE);
			nullStub.setVisibility(View.GONE);
			nullImage = null;
			nullTipText = null;
			sendTaskButton = null;
		}
	}
}
