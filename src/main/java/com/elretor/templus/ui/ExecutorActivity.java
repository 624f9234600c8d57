/*
 * Shows a task's executors in a swipe list, lets the user add or remove them, and hands the
 * changed list back to the screen that opened it. installViews calls readIntentExtras first, which
 * fills the executors list, task id and sponsor from the launching intent; then it builds the
 * adapter over that same list. Requests go through the Teamplus manager, whose callbacks are bound
 * in bindEvents. onTaskNotify and onUsersInfoGot only post codes to the UI handler. MyHandleMsg
 * then refills the list, redraws it and sets modified. On back or the close button, saveAndFinish
 * returns a uid-to-cid map, but only if modified was set.
 */
package com.elretor.templus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.task.Task;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ToastUtil;
import com.elretor.view.WaitingDialog2;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * <p>
 * Title:管理执行者页面
 * </p>
 * 功能描述：
 * <ul>
 *  <li>1、头像和名字的显示</li>
 *  <li>2、删除执行者</li>
 *  <li>3、添加执行者</li>
 * </ul>
 */
public class ExecutorActivity extends AbsBaseActivity  {
	/**
	 * Task identifier from the intent; onTaskNotify ignores every snapshot whose name differs from
	 * it.
	 */
	String taskId;
	int sessionId;
	/**
	 * Is -1 when the intent lacks the extra; canModify compares it with NetworkConstants.selfUid.
	 */
	private int sponsorUid;
	private String taskInfo;// 返回前一页的消息
	SwipeMenuListView listView;
	/**
	 * Raw list of UserBaseInfo shared by reference with the adapter. Clearing and refilling it in
	 * MyHandleMsg, followed by notifyDataSetChanged, is how the list view updates. Assigning a new
	 * list to this field would leave the adapter showing the old one.
	 */
	List executors = new ArrayList();
	private ExecutorAdapter adapter;
	/**
	 * Task object fetched from the manager's extra store by task id; may be null, which
	 * isTaskLoaded treats as not loaded.
	 */
	private Task task;
	private WaitingDialog2 progressDialog;
	/**
	 * Set only after an add or delete response (codes 111 and 110); saveAndFinish sets a result
	 * only when it is true.
	 */
	private boolean modified;
	
	/**
	 * Field initializers run before installViews, so the creator already exists when
	 * setMenuCreator is called.
	 */
	private OnMenuCreateListener menuCreator = new ExecutorSwipeMenuCreator(this);

	@Override
	protected void installViews() {
		this.setContentView(R.layout.select_executor);
		// Must run before the adapter is built, so executors already holds the intent's list on
		// first draw, and before loadExecutorIcons, which iterates it.
		readIntentExtras();
		listView = (SwipeMenuListView) findViewById(R.id.task_executor_list);
		listView.setMenuCreator(menuCreator);
		adapter = new ExecutorAdapter(executors, this);
		listView.setAdapter(adapter);

		((LinearLayout) findViewById(R.id.ll_add_executor))
				.setOnClickListener(new ExecutorAddClickListener(this));

		// Shown when an add request goes out and dismissed by any of the codes 333, 222, 110 or
		// 111 in MyHandleMsg; touches outside it do not close it.
		progressDialog = new WaitingDialog2(mContext, "正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);

		// Requests each executor's head picture up front; getView later draws pictures through
		// HeadPicLoader.loadBitmap.
		loadExecutorIcons();// 加载执行者头像
	}

	/**
	 * 加载执行者头像
	 */
	public void loadExecutorIcons() {
		// Unchecked cast: an element that is not a UserBaseInfo throws ClassCastException here.
		for (UserBaseInfo executor : (List<UserBaseInfo>) executors) {
			HeadPicLoader.getInstance().requestHeadPic(executor.getUid(),
					executor.getCid());
		}
	}

	/**
	 * 
	 * 功能描述：如果当前用户是创建者或者执行者，才有编辑权限
	 */
	final boolean canModify() {
		// The sponsor may always edit; otherwise the loop grants the right only if the current
		// user's uid is among the executors.
		boolean rc = (sponsorUid == NetworkConstants.selfUid);
		if (!rc) {
			for (Iterator itr = executors.iterator(); itr.hasNext();) {
				UserBaseInfo userInfo = (UserBaseInfo) itr.next();
				if (userInfo.getUid() == NetworkConstants.selfUid) {
					rc = true;
					break;
				}
			}
		}
		// The refusal toast is raised here, so callers only need to check the returned boolean.
		if (!rc) {
			ToastUtil.showCustomToastTitleRes(getApplicationContext(),
					R.string.err, "你没有修改权限", 0, false);
		}
		return rc;
	}

	/**
	 * True only when a task object was obtained and reports itself finished.
	 */
	final boolean isTaskLoaded() {
		return (task != null) && task.isFinished();
	}

	@Override
	protected void registerEvents() {
		listView.setOnMenuItemClickListener(new ExecutorSwipeMenuListener(this));
	}

	@Override
	protected void bindEvents() {
		// Each bind names a public method of this activity as the target, so the strings must
		// match onAddExecutors, onUsersInfoGot and onTaskNotify exactly.
		IMOApp.getInstance().getTeamplusManager().fileUploadCallbacks.bind(this,
				"onAddExecutors");
		IMOApp.getInstance().getUserManager().userBaseInfoCallback.bind(this, "onUsersInfoGot");
		IMOApp.getInstance().getTeamplusManager().taskResponseCallbacks.bind(this,
				"onTaskNotify");

	}

	/**
	 * Releases the same three callbacks bound in bindEvents before the base class cleanup runs.
	 */
	protected void unBindEvents() {
		IMOApp.getInstance().getTeamplusManager().fileUploadCallbacks.unbind(this);
		IMOApp.getInstance().getUserManager().userBaseInfoCallback.unbind(this);
		IMOApp.getInstance().getTeamplusManager().taskResponseCallbacks
				.unbind(this);
		super.unBindEvents();
	}

	/**
	 * 功能描述：如果修改了执行者，刷新用户的信息 刷新该任务的参与者
	 * 
	 * @param userInfo
	 * @param ec
	 * @param statusCode
	 */
	public void onUsersInfoGot(UserBaseInfo[] userInfo, Integer ec,
			Integer statusCode) {
		// A nonzero ec is ignored. On success the list is redrawn only if at least one returned
		// user is already an executor, and contains relies on UserBaseInfo equality.
		if (ec == 0) {
			boolean need_refresh = false;
			for (int i = 0; i < userInfo.length; i++) {
				if (executors.contains(userInfo[i])) {
					need_refresh = true;
					break;
				}
			}
			if (need_refresh) {
				// Message 1 makes MyHandleMsg call notifyDataSetChanged, so getView picks up the
				// newly cached names.
				super.getMyUIHandler().obtainMessage(1).sendToTarget();
			}
		}
	}

	/**
	 * 功能描述：添加执行者
	 * 
	 * @param requestId
	 * @param responseStatus
	 * @param btsPaths
	 * @param users
	 */
	public void onAddExecutors(Integer requestId, Integer responseStatus,
			ArrayList btsPaths, ArrayList users) {
		// Caps the combined count at 20. For example, 18 current executors plus 3 picked gives 21,
		// so a toast appears and nothing is sent; 18 plus 2 gives 20 and the request proceeds.
		if ((adapter.getCount() + users.size()) > 20) {
			ToastUtil.showCustomToastView(getApplicationContext(),
					"出错了", "执行者人数不能大于20人", 0, false);
		} else {
			// The dialog stays up until onTaskNotify posts one of the response codes to the UI
			// handler.
			progressDialog.show();
			// Passes the picked users and this task id to the manager; the outcome arrives later
			// through onTaskNotify.
			IMOApp.getInstance().getTeamplusManager()
					.unassignTaskUsers(users, taskId);
		}
	}

	/**
	 * 判断修改状态
	 * 
	 * @see com.elretor.activity.AbsBaseActivity#MyHandleMsg(android.os.Message)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);
		// Codes 110, 111, 222 and 333 come from onTaskNotify, and 1 comes from onUsersInfoGot. 111
		// follows an add response, 110 a delete response, 333 a failure with status 1031, and 222
		// any other failure.
		switch (msg.what) {
		case 333:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			ToastUtil.showToast(mContext, "修改失败，执行者不能大于20人");
			break;
		case 222:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			ToastUtil.showCustomToastTitleRes(mContext, R.string.task_net_err,
					"", 0, false);
			break;
		case 110:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The assignee list carried in the message replaces the local list wholesale instead
			// of being merged with it.
			executors.clear();
			executors.addAll((List) msg.obj);
			adapter.notifyDataSetChanged();
			// Marks the list as changed, so leaving the screen returns it to the caller.
			modified = true;

			IMOApp.getInstance().reportEvent("client_event",
					"task_modify_assignuser");
			ToastUtil.showCustomToastView(ExecutorActivity.this, "已删除执行者", "", 0,
					true);
			break;
		case 111:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			executors.clear();
			executors.addAll((List) msg.obj);
			adapter.notifyDataSetChanged();
			modified = true;

			IMOApp.getInstance().reportEvent("client_event",
					"task_modify_assignuser");

			ToastUtil.showCustomToastView(ExecutorActivity.this, "添加成功", "", 0,
					true);
			break;
		// Only a redraw is needed; the list contents are unchanged and just the cached names may
		// be new.
		case 1:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 从intent中获取数据
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		taskId = intent.getStringExtra("taskId");
		
		// Both ids fall back to -1 when the extra is missing.
		sessionId = intent.getIntExtra("sessionId", -1);
		sponsorUid = intent.getIntExtra("sponsorUid", -1);
		task = (Task) IMOApp.getInstance().getTeamplusManager().removeExtra(taskId);
		ArrayList executorList = (ArrayList) intent
				.getSerializableExtra("executorList");
		// ArrayList.addAll throws NullPointerException when given null, so the launching intent
		// must always carry executorList.
		executors.addAll(executorList);
	}

	/**
	 * 关闭当前窗口
	 * 
	 * @param v
	 */
	public void finishThisActivity(View v) {
		saveAndFinish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed through saveAndFinish; every other key goes to the base
		// class.
		boolean rc = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndFinish();
		} else {
			rc = super.onKeyDown(keyCode, event);
		}
		return rc;
	}

	/**
	 * 功能描述：返回之前，如果进行了修改，将修改后的执行者传递到上一步
	 */
	@SuppressWarnings("unchecked")
	private void saveAndFinish() {
		if (modified) {
			// Keys and values are both strings: an executor with uid 1001 and cid 7 becomes the
			// entry "1001" to "7". Executors sharing a uid collapse into one entry.
			HashMap executorMap = new HashMap();
			for (int i = 0; i < executors.size(); i++) {
				UserBaseInfo userBaseInfo = (UserBaseInfo) executors.get(i);
				executorMap.put(userBaseInfo.getUid() + "",
						userBaseInfo.getCid() + "");
			}
			Intent intent = new Intent();
			intent.putExtra("executorMap", executorMap);
			intent.putExtra("taskinfo", taskInfo);
			// Result code 20001 is set only after a change; otherwise the caller receives the
			// default result.
			setResult(20001, intent);
		}
		finish();
	}

	/**
	 * 
	 * 功能描述：如果是ExecutorActivity中包含的task有变化，刷新列表
	 * 
	 * @param ec
	 * @param snapshot
	 */
	public void onTaskNotify(Integer ec, TaskSnapshot snapshot) {
		// A null snapshot is ignored; otherwise only the snapshot for this activity's task id is
		// handled.
		if (snapshot != null) {
			Task _task = snapshot.getTemplate();
			if (snapshot.getName().equals(taskId)) {
				// Status 1009 marks a deleted task and is handled by a runnable posted to the UI
				// handler, before the ec switch is reached.
				if (snapshot.getStatus() == 1009) {
					// Task已删除
					getMyUIHandler().post(new ExecutorDeletedRunnable(this));
				} else {
					Message msg;
					// For ec 20 and 22 the new assignee list from the snapshot's template becomes
					// the message object. For 21 and 23 only a failure code is sent, and other ec
					// values send nothing.
					switch (ec) {
					case 20:
						msg = getMyUIHandler().obtainMessage();
						msg.obj = _task.getAssignUsers();
						msg.what = 111;
						getMyUIHandler().sendMessage(msg);
						break;
					case 22:

						msg = getMyUIHandler().obtainMessage();
						msg.obj = _task.getAssignUsers();
						msg.what = 110;
						getMyUIHandler().sendMessage(msg);
						break;

					case 21:
						if (snapshot.getStatus() == 1031) {
							getMyUIHandler().sendEmptyMessage(333);
						} else {
							getMyUIHandler().sendEmptyMessage(222);
						}
						break;
					case 23:
						getMyUIHandler()
								.sendEmptyMessage(222);
						break;
					}
				}
			}
		}
	}

	/**
	 * 
	 *执行人列表的内部适配器
	 */
    class ExecutorAdapter extends BaseAdapter {
        /**
         * The same list instance as the activity's executors field, received through the
         * constructor.
         */
        private List executors;
        Context context;

        public ExecutorAdapter(List executors, Context context) {
            this.executors = executors;
            this.context = context;
        }

        @Override
        public int getCount() {
            return executors.size();
        }

        @Override
        public Object getItem(int i) {
            return executors.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        /**
         * Rows are reused through the ViewHolder tag. A fresh remove listener is attached on every
         * call, so a recycled row's remove icon always carries its current position.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(this.context).inflate(
                        R.layout.executor_info_item, null);
                holder.removeIcon = ((ImageView) view
                        .findViewById(R.id.iv_remove));
                holder.iconView = ((ImageView) view
                        .findViewById(R.id.iv_executorIcon));
                holder.nameView = ((TextView) view
                        .findViewById(R.id.tv_executorName));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.removeIcon
                    .setOnClickListener(new ExecutorRemoveClickListener(this,
                            position));

            if (executors != null) {
                UserBaseInfo userInfo = (UserBaseInfo) executors.get(position);
                // Looks up the cached profile; when one exists, its name is copied into the list
                // entry before the head picture is drawn from it.
                UserBaseInfo _userInfo = IMOApp.getInstance().getUserManager()
                        .getUserInfo(userInfo.getCid(), userInfo.getUid());

                if (_userInfo != null)
                    userInfo.setName(_userInfo.getName());
                Bitmap bitmap = HeadPicLoader.getInstance().loadBitmap(
                        userInfo.getUid(), this.context, userInfo.getName(),
                        userInfo.isMale());
                holder.iconView.setImageBitmap(bitmap);

                // Shows a loading label until the cache has the user; onUsersInfoGot triggers the
                // redraw once the info arrives.
                if (_userInfo == null)
                    holder.nameView.setText("加载中...");
                else {
                    String name = IMOApp.getInstance().getUserManager()
                            .getDisplayName(userInfo.getUid());
                    holder.nameView.setText(name);
                }
            }
            return view;
        }

        private class ViewHolder {
            ImageView iconView;
            ImageView removeIcon;
            TextView nameView;

            private ViewHolder() {
            }
        }
    }
}
