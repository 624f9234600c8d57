/*
 * Shows the user's task list through a TaskListFragment, with a title bar for switching between
 * underway and finished tasks, a popup for viewing another person's tasks or opening settings, and
 * shortcuts to notices, task creation and sorting. installViews adds the fragment and posts the
 * first load to the UI handler, and registerEvents then wires every listener to that fragment and
 * the title view. bindEvents subscribes two methods to manager events by name, and unBindEvents
 * removes them. The "all tasks" count uses a request and reply pair: getTaskStatus stores the
 * request id in mReqId, and onGetTaskNotify acts only on replies that carry that id. onResume
 * redraws counts and badges, may reload the list, and starts a new status request.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConst;
import com.elretor.corp.TeamplusManager;
import com.elretor.db.entity.TaskNoticeInfo;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.selectperson.CDataSrcProvider;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.commands.executor.CmdLookOtherTask;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskBase;
import com.elretor.templus.base.TaskStats;
import com.elretor.templus.ui.fragment.TaskListFragment;
import com.elretor.templus.ui.view.TaskTitleView;
import com.elretor.util.DialogFactory;
import com.elretor.util.Functions;
import com.elretor.util.PreferenceManager;
import com.elretor.util.ToastUtil;
import com.elretor.util.VersionHelper;

import java.util.ArrayList;

public class TaskListActivity extends AbsBaseActivity {
	
	/**
	 * Task type codes passed to switchTaskType and compared against the fragment's getTaskType.
	 */
	private static final int underwayTaskList = 5;
	private static final int hasFinishTaskList = 6;
	
	private static final int REQUEST_SELECT_CONTACT_4_VIEW_TASK = 1;
	
	private static final int START_TASK_DETAIL = 101;
	private static final int REFRESH = 102;
	
	private static final String CURRENT_TASKINFO_LIST_IDENTIFY = "currentTaskInfoListIdentify";
	
	private String[] TaskListKey = { "tasklistUnderway", "tasklisthHasFinish" };
	private int currentTaskIdentify = underwayTaskList;

	public final static String new_task_time_key = "new_task_time_key";
	
	private TaskListFragment taskListFragment;
	private TaskTitleView mTitleView;
	/**
	 * Id of the most recent status request; replies with any other id are ignored.
	 */
	private long mReqId;
	/**
	 * Built on the first tap of the "more" button and set back to null whenever it is dismissed,
	 * so the next tap builds it again.
	 */
	private PopupWindow pwMore;
	private TextView tv_task_count;
	private LinearLayout ll_task_sort;

	/**
	 * Set before opening the sort or notice screens so that the next onResume reloads the list; no
	 * code shown here sets it back to false.
	 */
	private boolean needRefresh = false;
	
	@Override
	protected void installViews() {
		setContentView(R.layout.task_list_activity);
		
		mTitleView = (TaskTitleView) findViewById(R.id.view_title);
		ll_task_sort = (LinearLayout) findViewById(R.id.ll_task_sort);
		tv_task_count = (TextView) findViewById(R.id.tv_task_count);
		
		// The layout holds only the container; the list fragment is added here, as the tab does.
		taskListFragment = new TaskListFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_task_list, taskListFragment).commit();
		initData();
		
		// The first load waits until the fragment has made its views (after onStart).
		getMyUIHandler().post(new Runnable() {
			@Override
			public void run() {
				loadFirst();
			}
		});
	}

	/**
	 * Does a full reload by switching to the current type on the first run, in the personal-chat
	 * build, or when created-task notices are unread (for example, count 3); otherwise it only
	 * refreshes the list, with false.
	 */
	final void loadFirst() {
		int count = IMOApp.getApp().getTeamplusManager()
				.getCreateTaskNoticeUnReadCount();
		// isFirstLoad is evaluated first, so its one-time flag is consumed on every call, whatever
		// the other conditions are.
		if (isFirstLoad() || VersionHelper.isPersonChat() || count > 0) {
			taskListFragment.switchTaskType(taskListFragment
					.getTaskType());
		} else {
			taskListFragment.refreshTaskList(false);
		}
	}

	/**
	 * Returns true only while the stored "taskListFirst" value is still 0, and saves 1 at the same
	 * time, so only the first call on a fresh preference file returns true.
	 */
	public boolean isFirstLoad() {
		int type = (Integer) PreferenceManager.get(Globe.SP_FILE, new Object[] { "taskListFirst", 0 });
		if (type == 0) {
		    PreferenceManager.save(Globe.SP_FILE, new Object[] { "taskListFirst", 1 });
		}
		return type == 0;
	}
	
	private void initData() {
		Intent intent = getIntent();
	}

	@Override
	protected void registerEvents() {
		// The tab listener is attached only when the parent is exactly MainActivityGroup; a
		// subclass would not match this class comparison.
		if (getParent() != null
				&& getParent().getClass() == MainActivityGroup.class) {
			((MainActivityGroup) getParent())
					.addTabListener(new MainActivityGroup.TabRepeatCallback() {
						@Override
						public void onTabRepeatClick(int position) {
							// Tapping tab 1 again reloads the current task type, unless a load is
							// already running.
							if (position == 1) {
								if (!taskListFragment.isListLoading()) {
									taskListFragment
											.switchTaskType(taskListFragment
													.getTaskType());
								}
							}
						}
					});
		}

		mTitleView.setLeftBackOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTitleView.setNoticeOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                openTaskNoctice();
			}
		});

		mTitleView.setOnSelectedItemClickListener(new TaskTitleView.OnItemSelectedListener() {

					@Override
					public void onItemClick(int position, View view) {
						// Position 0 selects underway tasks and shows the sort bar; position 1
						// selects finished tasks and hides it.
						if (position == 0) {
							taskListFragment.switchTaskType(underwayTaskList);
							
							mTitleView.setCenterText(getResources().getString(R.string.task_underway));
							ll_task_sort.setVisibility(View.VISIBLE);
							
						} else if (position == 1) {
							taskListFragment
									.switchTaskType(hasFinishTaskList);
							mTitleView.setCenterText(getResources().getString(R.string.task_been_completed));
							ll_task_sort.setVisibility(View.GONE);
						}
					}
				});
		mTitleView
				.setCenterTitleOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the title drop-down with the tab that matches the list's current
						// type.
						int currMode = taskListFragment.getTaskType();
						if(currMode == underwayTaskList){//进行中的任务
							mTitleView.showUnderwayTab();
						}else if(currMode == hasFinishTaskList){//已完成的任务
							mTitleView.showFinishTab();
						}
					}
				});
		mTitleView
				.setRightMoreOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null == pwMore) {
							View contentView = View.inflate(mContext, R.layout.task_more_opera,
									null);
							pwMore = new PopupWindow(contentView,
									Functions.dp2px(150), Functions.dp2px(100));
							pwMore.setBackgroundDrawable(new ColorDrawable(0));
							pwMore.setFocusable(true);
							pwMore.setOutsideTouchable(true);

							TableRow tr_task_look = (TableRow) contentView
									.findViewById(R.id.tr_task_look);
							TableRow tr_task_settings = (TableRow) contentView
									.findViewById(R.id.tr_task_settings);

							tr_task_look
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											dismissPwMore();
											openContactPage();
										}
									});

							tr_task_settings
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											dismissPwMore();
											openTaskSettings();
										}
									});
						}
						// With anchor left x, anchor width w and popup width W, the x value x - W
						// + w lines up the popup's right edge with the button's right edge, then
						// moves it 4 dp to the right; y puts the popup 12 dp below the button.
						if (!pwMore.isShowing()) {
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							pwMore.showAtLocation(
									v,
									Gravity.NO_GRAVITY,
									location[0] - pwMore.getWidth()
											+ v.getWidth()
											+ Functions.dp2px(4),
									location[1] + v.getHeight()
											+ Functions.dp2px(12));
						}
					}
				});
		mTitleView.setRightAddOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                openCreateTask();
			}
		});
		
		ll_task_sort.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 高级任务-任务排序
                IMOApp.getApp().reportEvent2Umeng("client_event",
                        Functions.getUmengCustomId(CommonConst.UmengEvent.task_tab_rank_by_finish_time_click));
                needRefresh = true;
                Intent intent = new Intent(mContext, TaskListSortActivity.class);
                startActivity(intent);
                
            }
        });
		
		taskListFragment.setRefreshListener(new TaskListFragment.ListRefreshListener() {
            
            @Override
            public void onListRefresh() {
               getTaskStatus();
                
            }
        });

	}
	
	/**
	 * Nulls the popup even when it is not showing, so it and its row listeners are created fresh
	 * on the next open.
	 */
	public void dismissPwMore() {
		if (pwMore != null && pwMore.isShowing()) {
			pwMore.dismiss();
		}
		pwMore = null;
	}

	/**
	 * 跳转联系人页面
	 */
	private void openContactPage() {
	    // 高级任务-查看他人的任务。
	    IMOApp.getApp().reportEvent2Umeng("client_event",
                Functions.getUmengCustomId(CommonConst.UmengEvent.task_tasklist_viewothers_click));
		// Opens the single-select contact picker, with starred contacts as the first list and all
		// contacts as the second; the CmdLookOtherTask passed in the extras decides what happens
		// after a pick.
		Intent intent = new Intent(this,
				SelectRecentlyContactActivity.class);
		intent.putExtra("title",
				this.getResources()
						.getString(R.string.look_others_task));
		intent.putExtra("multiSelect", false);
		intent.putExtra("canChooseSelf", true);
		intent.putExtra("SecEntryMask", 2);
		CmdLookOtherTask cmd = new CmdLookOtherTask();
		intent.putExtra("cmd", cmd);
		intent.putExtra("listData1",
				(ArrayList) CDataSrcProvider
						.getStarContacts());
		intent.putExtra("nonCatTitle", "星标联系人");
		intent.putExtra("catTitle", "联系人");
		intent.putExtra("listData2", (ArrayList) CDataSrcProvider
				.getContacts());
		intent.putExtra("listItemWithCheckBox", true);
		intent.putExtra("excludeSelf", true);
		// A later putExtra with the same key replaces the earlier value, so "listItemWithCheckBox"
		// arrives as false.
		intent.putExtra("listItemWithCheckBox", false);
		intent.putExtra("showBotList", false);

		startActivity(intent);
	}

	private void openTaskSettings() {
	    // 高级任务-任务设置
	    IMOApp.getApp().reportEvent2Umeng("client_event",
                Functions.getUmengCustomId(CommonConst.UmengEvent.task_tasklist_setup_click));
		Intent intent = new Intent(this,
				TaskSettingsActivity.class);
		startActivity(intent);
	}

	private void openTaskNoctice() {
	    // 高级任务-任务通知
	    IMOApp.getApp().reportEvent2Umeng("client_event",
                Functions.getUmengCustomId(CommonConst.UmengEvent.task_tasklist_notice_click));
		needRefresh = true;
		Intent intent = new Intent(mContext, TaskNotificationActivity.class);
		startActivity(intent);
	}

	private void openCreateTask() {
	    // 高级任务-创建任务
	    IMOApp.getApp().reportEvent2Umeng("client_event",
                Functions.getUmengCustomId(CommonConst.UmengEvent.task_tasklist_add_click));
		Intent intent = new Intent(mContext,
				TasKCreaterFragmentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("chatType", -2);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void refreshUnReadNum() {
	}

	@Override
	protected void bindEvents() {
		// Bind is given the method names as strings, so these strings must keep matching
		// onlineTaskNoticeCome and onGetTaskNotify if those methods are renamed.
		IMOApp.getApp().getMsgMultiFunctionManage()
				.taskEvent.Bind(this, "onlineTaskNoticeCome");

		IMOApp.getApp().getTeamplusManager().evt_onGetTaskNotify
				.Bind(this, "onGetTaskNotify");
		super.bindEvents();
	}

	@Override
	protected void unBindEvents() {
		// Unbinds from the same two events that bindEvents subscribed.
		super.unBindEvents();
		IMOApp.getApp().getMsgMultiFunctionManage()
				.taskEvent.UnBind(this);
		IMOApp.getApp().getTeamplusManager().evt_onGetTaskNotify
				.UnBind(this);
	}

	private void clearCreateTaskUnReadCount() {
		IMOApp.getApp().getTeamplusManager()
				.clearCreaterTaskNotificationUnReadCount();
	}

	private void netNotCool() {
		// Sends the toast through runOnUiThread, so it is shown on the UI thread whichever thread
		// calls this.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastUtil.designToast(TaskListActivity.this,
						R.string.task_net_err, Toast.LENGTH_SHORT, false);
			}
		});
	}

	public void onUsersInfoGot(UserBaseInfo[] users, Integer nRetCode,
			Integer taskId) {
		// A REFRESH message goes to the UI handler only when the return code is 0.
		if (nRetCode == 0) {
			getMyUIHandler().sendEmptyMessage(REFRESH);
		}
	}

	private String getPreferenceKey() {
		String key = "null";
		if (currentTaskIdentify == hasFinishTaskList) {
			key = TaskListKey[1];
		} else if (currentTaskIdentify == underwayTaskList) {
			key = TaskListKey[0];
		}
		return key;
	}

	public void setCurrentTaskIdentify(int index) {
	}

	public int getCurrentTaskIdentify() {
		// Reads the saved list type from the app's shared preferences and falls back to the
		// underway type when nothing is stored.
		int index = IMOApp.getApp().getSharedPreferences(Globe.SP_FILE, MODE_PRIVATE).getInt(
				CURRENT_TASKINFO_LIST_IDENTIFY, underwayTaskList);
		return index;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			// Before any other handling, an open title popup is closed and the key is consumed.
			if (mTitleView.dismissPopup()) {
				return true;
			}
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// A first back press finishes the screen in the personal-chat build; otherwise it
			// shows the back-to-desk dialog and the activity stays open.
			if (VersionHelper.isPersonChat()) {
				finish();
			} else {
				DialogFactory.backToDesk(mContext);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onAppUnReadMsgChange(Integer count,
			String appMark) {

	}

	@Override
	protected void onResume() {
		super.onResume();
        TeamplusManager	mTeamManager = IMOApp.getApp().getTeamplusManager();
		// First shows the counts the manager already holds; the getTaskStatus call at the end asks
		// for fresh values, and its reply updates the label again.
		setTaskCount(mTeamManager.getAllTaskCount(),  mTeamManager.getNormalCount(), 
		        mTeamManager.getTodayDeadCount(), mTeamManager.getDeadCount());
		int unReadCount = mTeamManager.getCreateTaskNoticeUnReadCount();
		// The list reloads when created-task notices are unread and no load is running, or in
		// every case when needRefresh is set.
		if ((unReadCount > 0 && !taskListFragment.isListLoading()) || needRefresh) {
            taskListFragment.refreshTaskList(true);
        }

		refreshMode();
		refreshLeftUnReadCount();
		refreshBottomUnReadCount();
		getTaskStatus();
	}

	private void refreshMode() {
		mTitleView.showDefaultTitle();
	}

	public void refreshLeftUnReadCount() {
		// The title's left badge shows the count of unread task notices.
		int unReadCount = IMOApp.getApp().getTeamplusManager()
				.getTaskNoticeInfoUReadCount();
		mTitleView.setLeftUnReadCount(unReadCount);
	}

	public void refreshBottomUnReadCount() {
		// The bottom bar badge shows the count of unread created-task notices, the same value
		// loadFirst and onResume check.
		IMOApp.getApp().getBottomBarManager()
				.setTaskNocticeCount(IMOApp.getApp().getTeamplusManager().getCreateTaskNoticeUnReadCount());
	}

	public void onlineTaskNoticeCome(TaskNoticeInfo noticeInfo) {
		// Both badges are redrawn through the UI handler, so this event handler can be called from
		// any thread.
		getMyUIHandler().post(new Runnable() {

			@Override
			public void run() {
				refreshLeftUnReadCount();
				refreshBottomUnReadCount();
			}
		});
	}
	
	public void onGetTaskNotify(Integer type, IndexedTask response){
		final TaskBase result = response.getTask();
		// Checks the request id so that replies to older or other requests are dropped.
		if(mReqId == result.getReqId()){
			switch(type){
			// Type 46 carries a TaskStats; the cast below depends on that. Type 47 shows
			// the network error toast.
			case 46:
				getMyUIHandler().post(new Runnable(){
                    
                    @Override
                    public void run() {
                        // all, dead, today and normal counts (GetTaskStatusCallback)
                        TaskStats statusResult = (TaskStats)result;
                        setTaskCount(statusResult.getDone() , statusResult.getFailed(), 
                                statusResult.getRetries(), statusResult.getSkipped());
                        
                    }
                });
				break;
			case 47:
				netNotCool();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Of the four values, only allTaskCount is shown, inside the label; for example, 12 gives
	 * "全部任务（12）".
	 */
	private void setTaskCount(int allTaskCount, int deadCount, int todayDeadCount, int normalCount){
	    tv_task_count.setText("全部任务（" + String.valueOf(allTaskCount)+"）");
	}
	
	/**
	 * Overwrites mReqId, so a reply to any earlier request that is still pending is ignored from
	 * now on; onResume and the fragment's refresh listener both call this.
	 */
	private void getTaskStatus(){
		mReqId = IMOApp.getApp().getTeamplusManager().getTaskStatus(); 
	}
}
