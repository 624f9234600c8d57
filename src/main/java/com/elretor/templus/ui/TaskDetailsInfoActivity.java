/*
 * Shows one task's details and attachments on a two-page pager and lets participants edit its
 * title, description, deadline, executors, progress and status. Data arrives asynchronously:
 * readIntentExtras queues any task the manager already holds, loadTask asks the manager to fetch
 * it, and the callbacks onTaskNotify and onGetTaskNotify turn manager notifications into handler
 * messages that MyHandleMsg applies on the UI thread. The loaded task is kept in the field task,
 * while locally chosen attachments still awaiting upload are kept in attachments;
 * refreshAttachments merges both into the list adapter. Edits pass through checkCanModify, which
 * requires the current user to be a participant, and most also require an unfinished task. On
 * leaving, finishWithResult saves the task back to the manager and returns its id and list
 * position to the caller.
 */
package com.elretor.templus.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskBase;
import com.elretor.templus.base.TaskData;
import com.elretor.templus.base.TaskReference;
import com.elretor.templus.base.TaskResult;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.datepicker.MyDatePicker;
import com.elretor.templus.task.Task;
import com.elretor.templus.task.TaskAttachment;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.InputMethodUtil;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.InputRemarkDialog;
import com.elretor.view.KydbdsLinearLayout;
import com.elretor.view.MyViewPager;
import com.elretor.view.NoteEditText;
import com.elretor.view.WaitingDialog2;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The activity is its own pager, click, seek bar and swipe menu listener; the seek bar callbacks
 * drive the progress bubble, ticks and dots, and onClick dispatches on view id.
 */
public class TaskDetailsInfoActivity extends AbsBaseActivity
implements ViewPager.OnPageChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		SwipeMenuListView.MenuItemClickListener {
	/**
	 * Every view field is bound here before readIntentExtras and loadTask run, because the
	 * messages they lead to are handled by MyHandleMsg, which writes to these fields.
	 */
	@Override
	protected void installViews() {
		setContentView(R.layout.task_detais_info);
		mTitleBar.initTitle("", getResources().getString(R.string.task_detail));
		mTitleBar.setRightBtnImage(R.drawable.del_task_btn_selector, true);
		mTitleBar.setCenterTextViewColor(getResources().getColor(R.color.white));
		mTitleBar.setTitleBarLeftBtnDrawable(R.drawable.back_task_detail_selector);
		mTitleBar.setLineVisbility(false);
		mTitleBar.setTitleBarBg(getResources().getColor(R.color.task_residue_date_time));
		layerLayout = (LinearLayout) findViewById(R.id.ll_layer);
		bottomBarRelative = (RelativeLayout) findViewById(R.id.rl_bottombar);
		taskTitleLayout = (LinearLayout) findViewById(R.id.ll_task_title);

		dotIndicator1 = (ImageView) this.findViewById(R.id.iv_task_detail_dot_01);
		dotIndicator2 = (ImageView) this.findViewById(R.id.iv_task_detail_dot_02);

		contentViewPager = (MyViewPager) this.findViewById(R.id.vp_task_datils);
		contentViewPager.setOnPageChangeListener(this);
		detailsPageView = getLayoutInflater().inflate(R.layout.task_details_page_details, null);
		attachmentsPageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.task_details_page_attachments, null);
		attachmentsListView = (SwipeMenuListView)attachmentsPageLayout.findViewById(R.id.smlv_detai_attachments);
		addAttachButton = (Button) attachmentsPageLayout.findViewById(R.id.btn_add_attach);
		addAttachLayout = (LinearLayout) attachmentsPageLayout.findViewById(R.id.ll_add_attach);
		attachmentEmptyLayout = (LinearLayout) attachmentsPageLayout.findViewById(R.id.ll_task_attachment_null);
		arrowIcon1 = (ImageView) detailsPageView.findViewById(R.id.iv_h_arrows);
		arrowIcon2 = (ImageView)detailsPageView.findViewById(R.id.iv_h_arrows_02);
		nextArrowIcon = (ImageView) detailsPageView.findViewById(R.id.iv_next);

		addAttachButton.setOnClickListener(this);

		attachmentAdapter = new TaskAttachmentsAdapter(this);
		attachmentsListView.setMenuCreator(menuCreator);
		attachmentsListView.setAdapter(attachmentAdapter);
		// Swipe menu clicks on attachment rows come back to onMenuItemClick with the row index and
		// menu item index.
		attachmentsListView.setOnMenuItemClickListener(this);

		// The pages are added details first, attachments second, so pager index 0 and 1 in
		// onPageSelected refer to them in that order.
		pagerAdapter = new TaskDetailsPagerAdapter(this);
		pagerAdapter.addView(detailsPageView);
		pagerAdapter.addView(attachmentsPageLayout);
		contentViewPager.setAdapter(pagerAdapter);
		remainingTimeLayout = (LinearLayout) this.findViewById(R.id.ll_remaining_time);
		titleEditText = (EditText) this.findViewById(R.id.et_task_detais_title);
		descEditText = (NoteEditText) detailsPageView.findViewById(R.id.tv_task_detail_text);
		// The description starts collapsed to three lines; handler message 4 sets the same limit
		// again later.
		descEditText.setMyMaxLines(3);
		descEditText.setNeedFull(false);

		executorLayout = (RelativeLayout) detailsPageView.findViewById(R.id.rl_select_executor);
		sponsorIcon = (ImageView) detailsPageView.findViewById(R.id.iv_sponsor);
		endTimeText = (TextView) detailsPageView.findViewById(R.id.tv_task_end_time);
		executorIcon1 = (ImageView) detailsPageView.findViewById(R.id.iv_executor1);
		executorIcon2 = (ImageView) detailsPageView.findViewById(R.id.iv_executor2);
		executorIcon3 = (ImageView) detailsPageView.findViewById(R.id.iv_executor3);
		executorIcon4 = (ImageView) detailsPageView.findViewById(R.id.iv_executor4);
		moreExecutorText = (TextView) detailsPageView.findViewById(R.id.tv_more_executor);
		selectTimeLayout = (RelativeLayout) detailsPageView.findViewById(R.id.rl_select_time);
		progressText = (TextView) detailsPageView.findViewById(R.id.tv_progress);
		progressLabelText = (TextView) detailsPageView.findViewById(R.id.tv_progress_label);
		progressDescText =  (TextView) detailsPageView.findViewById(R.id.tv_progress_desc);
		taskProgressLayout = (LinearLayout) detailsPageView.findViewById(R.id.ll_task_progress);

		hasDaysText = (TextView)this.findViewById(R.id.tv_has_days);
		timeLabel2 = (TextView)this.findViewById(R.id.tv_time2);
		timeLabel1 = (TextView)this.findViewById(R.id.tv_time1);

		taskInfoLayout2 = (LinearLayout) detailsPageView.findViewById(R.id.ll_task_info2);
		imageCountText = (TextView) detailsPageView.findViewById(R.id.tv_image);
		voiceCountText = (TextView) detailsPageView.findViewById(R.id.tv_voice);
		textCountText = (TextView) detailsPageView.findViewById(R.id.tv_text);
		chatSponsorText = (TextView) detailsPageView.findViewById(R.id.tv_chat_sponsor);
		taskBgLayout = (RelativeLayout) detailsPageView.findViewById(R.id.rl_task_bg);

		discussLayout = (LinearLayout) this.findViewById(R.id.ll_discuss_task);
		urgeLayout = (LinearLayout) this.findViewById(R.id.ll_urge_task);
		completeLayout = (LinearLayout) this.findViewById(R.id.ll_complete_task);
		completeTaskText = (TextView) this.findViewById(R.id.tv_complete_task);
		urgeTaskText = (TextView) this.findViewById(R.id.tv_urge_task);
		completeTaskIcon = (ImageView) this.findViewById(R.id.iv_complete_task);
		urgeTaskIcon = (ImageView) this.findViewById(R.id.iv_urge_task);
		bottomBarLayout = (LinearLayout) this.findViewById(R.id.ll_bottombar);

		taskKeyboardLayout = (KydbdsLinearLayout) this.findViewById(R.id.ll_task);

		taskDescLayout = (LinearLayout) detailsPageView.findViewById(R.id.ll_task_desc);
		addTaskDescText = (TextView) detailsPageView.findViewById(R.id.tv_add_task_desc);
		loadErrorLayout = (LinearLayout) findViewById(R.id.l_task_load_error);
		reloadButton = (Button) findViewById(R.id.bt_reload);

		// readIntentExtras must run first because it sets taskId, which loadTask passes to the
		// manager's fetch.
		readIntentExtras();
		loadTask();
		// Only when opened from the task list does the title field show its cursor at once.
		if (!fromTaskList) {
			titleEditText.setCursorVisible(false);
		} else {
			titleEditText.setCursorVisible(true);
		}
	}

	private OnMenuCreateListener menuCreator = new TaskDetailsSwipeMenuCreator(this);

	public static final List sharedList = new ArrayList();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Shown in place of taskKeyboardLayout when no task could be loaded; reloadButton gets its
	 * listener in registerEvents.
	 */
	LinearLayout loadErrorLayout;
	private Button reloadButton;
	/**
	 * Root layout that reports keyboard show and hide to TaskDetailsKeyboardListener, and is
	 * hidden together with loadErrorLayout being shown.
	 */
	KydbdsLinearLayout taskKeyboardLayout;

	private LinearLayout attachmentEmptyLayout;
	private LinearLayout taskDescLayout ;
	TextView addTaskDescText ;
	private LinearLayout addAttachLayout;
	EditText titleEditText;
	NoteEditText descEditText;

	private RelativeLayout taskBgLayout;
	private RelativeLayout executorLayout, selectTimeLayout;
	private ImageView sponsorIcon, executorIcon1, executorIcon2, executorIcon3, executorIcon4;
	private TextView hasDaysText, endTimeText, moreExecutorText, timeLabel1, timeLabel2, chatSponsorText;
	private TextView progressDescText;
	private LinearLayout taskInfoLayout2;
	private ImageView arrowIcon1, arrowIcon2, nextArrowIcon;
	private TextView progressText;
	private TextView progressLabelText;
	private TextView imageCountText, voiceCountText, textCountText;
	private LinearLayout discussLayout;
	private LinearLayout completeLayout;
	private LinearLayout urgeLayout;
	private LinearLayout bottomBarLayout;
	private RelativeLayout bottomBarRelative;

	private void readIntentExtras() {
		Intent intent = this.getIntent();
		itemClickPosition = intent.getIntExtra("itemClickPosition", -1);
		taskId = intent.getStringExtra("taskId");
		urgeTime = intent.getLongExtra("urge_time", 0);
		fromTaskList = intent.getBooleanExtra("from_task_list", false);
		// A task the manager already holds is queued as message 0 so the page renders without
		// waiting; the fetch started by loadTask later replaces it through the same message.
		Task tmpTask = IMOApp.getInstance().getTeamplusManager().getTaskById(taskId);
		if (tmpTask != null) {
			Message msg = getMyUIHandler().obtainMessage();
			msg.what = 0;
			msg.obj = tmpTask;
			getMyUIHandler().sendMessage(msg);
		}

	}

	//向ExecutorActivity传递的参数taskId
	String taskId;
	int selectedIndex;
	int itemCount;
	private boolean fromTaskList;
	private TaskDetailsPagerAdapter pagerAdapter;
	MyViewPager contentViewPager;
	LinearLayout layerLayout;
	private LinearLayout attachmentsPageLayout;
	private View detailsPageView;
	private SwipeMenuListView attachmentsListView;
	private Button addAttachButton;

	private ImageView dotIndicator1;

	private ImageView dotIndicator2;
	private LinearLayout taskTitleLayout;

	int retryCount;

	private TextView completeTaskText, urgeTaskText;
	private ImageView urgeTaskIcon;
	private ImageView completeTaskIcon;

	SeekBar progressSeekBar;
	LinearLayout progressTicksLayout;
	LinearLayout progressDotsLayout;
	TextView progressBubbleText;
	Button confirmButton;
	private LinearLayout taskProgressLayout;
	private LinearLayout remainingTimeLayout;
	/**
	 * Locally chosen attachments not yet stored with the task, matched by thumbnail path in
	 * removeAttachment, findAttachment and cancelAttachmentUploads.
	 */
	List attachments = new Vector();
	/**
	 * Read from the urge_time extra, 0 when the caller gave none.
	 */
	long urgeTime;

	/**
	 * Mirrors task status 1; set by fillTaskViews, flipped by toggleFinishedState, and read by
	 * refreshTimeDisplay and confirmComplete.
	 */
	private boolean finished = false;

	/**
	 * Closed in onStop if it is still showing.
	 */
	Dialog pendingDialog;
	private static final String[] sourceLabels = new String[] { "拍照", "照片" };

	/**
	 * Created lazily by showLoading and reused for every loading message.
	 */
	private WaitingDialog2 waitDialog;

	/**
	 * Copy of the task's name taken each time fillTaskViews runs.
	 */
	private String taskName = "";

	Dialog deleteDialog;
	Dialog attachPopupDialog;
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on RESULT_OK for the
	 * camera, picture selection and description edit codes, and has no case for
	 * REQUEST_SELECT_EXECUTOR.
	 */
	private static final int REQUEST_SELECT_EXECUTOR = 10001;
	private static final int REQUEST_SELECT_PICTURES = 2;
	private static final int REQUEST_EDIT_DESC = 3;

	/**
	 * List position of the tapped task, -1 when the caller gave none, echoed back in the result
	 * intent.
	 */
	private int itemClickPosition;

	private static final int REQUEST_LAUNCH_CAMERA = 1;
	/**
	 * The single file path uploaded by onActivityResult when REQUEST_LAUNCH_CAMERA returns
	 * RESULT_OK.
	 */
	public String pendingPath;
	/**
	 * Wires listeners after installViews has found the views. The sponsor name and sponsor avatar
	 * share one chat listener, and the description, executor and time views use this activity's
	 * onClick.
	 */
	@Override
	protected void registerEvents() {
		// 左侧按钮事件
		mTitleBar.setLeftBtnListener(new ShowMoreClickListener(this));
		// 右侧按钮事件
		mTitleBar.setRightBtnListener(new TaskActionClickListener(this));
		layerLayout.setOnClickListener(new CopyTextClickListener(this));

		discussLayout.setOnClickListener(new ShowDialogClickListener(this));
		urgeLayout.setOnClickListener(new TaskDetailsUrgeListener(this));
		completeLayout.setOnClickListener(new TaskDetailsRefreshListener(this));

		View.OnClickListener chatClick = new TaskDetailsChatListener(this);
		chatSponsorText.setOnClickListener(chatClick);
		sponsorIcon.setOnClickListener(chatClick);

		taskBgLayout.setOnClickListener(new TaskBgOpenClickListener(this));
		titleEditText.setOnFocusChangeListener(new TaskDetailsDescFocusListener(this));
		titleEditText.addTextChangedListener(new TaskDetailsTitleWatcher(this));

		taskKeyboardLayout.setOnkbdStateListener(new TaskDetailsKeyboardListener(this));
		reloadButton.setOnClickListener(new TaskDetailsToggleClickListener(this));

		taskProgressLayout.setOnClickListener(new TaskProgressClickListener(this));

		attachmentsListView.setOnItemClickListener(new TaskItemClickListener(this));
		addTaskDescText.setOnClickListener(this);
		taskDescLayout.setOnClickListener(this);
		descEditText.setOnClickListener(this);

		executorLayout.setOnClickListener(this);
		selectTimeLayout.setOnClickListener(this);
	}

	/**
	 * Registered with downloadCallbacks in bindEvents; it takes no action when called.
	 */
	public void OnFileDownloadResult(Integer result, String md5,
			String url, Integer callbackParam) {

	}

	/**
	 * A state of 0 queues message 7, which redraws the list and the executor avatars on the UI
	 * thread so user info that arrives later is shown.
	 */
	public void onUsersInfoGot(UserBaseInfo[] users, Integer state,
			Integer requestId) {
		if (state.intValue() == 0) {
			getMyUIHandler().sendEmptyMessage(7);
		}
	}

	/**
	 * Any loaded head picture redraws the whole attachment list, whatever uid or view it belongs
	 * to.
	 */
	public void onHeadPicLoad(Integer uid, Integer cid,
			android.widget.ImageView imgView, android.graphics.Bitmap bitmap,
			Integer requestId) {
		attachmentAdapter.notifyDataSetChanged();
	}

	/**
	 * Back closes the innermost layer first: the layerLayout overlay, then the attachment popup,
	 * and only then leaves through handleBack. Back always reports the key as handled; other keys
	 * go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (layerLayout.getVisibility() == LinearLayout.VISIBLE) {
				layerLayout.setVisibility(LinearLayout.GONE);
			} else if (attachPopupDialog != null && attachPopupDialog.isShowing()) {
				attachPopupDialog.dismiss();
			} else {
				handleBack();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;

	}

	/**
	 * Leaves without marking the task as changed, so the caller receives RESULT_OK.
	 */
	final void handleBack() {
		finishWithResult(false);
	}

	/**
	 * Result code 2 tells the caller the task changed, as message 11 does after a delete, and
	 * RESULT_OK is used otherwise; both carry taskId and itemClickPosition, and the task is saved
	 * to the manager first. If pending local attachments remain and the task is unfinished, a
	 * confirm dialog is shown and TaskFinishClickListener takes over; otherwise the activity
	 * finishes at once.
	 */
	void finishWithResult(boolean isNeedUpdate) {
		if (task != null) {
			Intent intent = new Intent();
			intent.putExtra("taskId", task.getTaskId());
			intent.putExtra("itemClickPosition", itemClickPosition);
			IMOApp.getInstance().getTeamplusManager().saveTask(task.getTaskId(), task);
			if (isNeedUpdate) {
				this.setResult(2, intent);
			} else {
				this.setResult(RESULT_OK, intent);
			}
		}
		if (attachments.size() > 0 && !task.isFinished()) {
			final ConfirmCancelDialog dialog = new ConfirmCancelDialog(TaskDetailsInfoActivity.this);
			dialog.setMessage(getResources().getString(R.string.task_attachment_back_clear_all));
			dialog.setSureClickListener(new TaskFinishClickListener(this));
			dialog.show();
		} else {
			TaskDetailsInfoActivity.this.finish();
		}

	}

	//从服务器端加载数据
	final void loadTask() {
		showLoading("加载中...");
		IMOApp.getInstance().getTeamplusManager().fetchTask(taskId);
	}

	/**
	 * Applies on the UI thread each message the callbacks queue: 0 installs a whole task, 2 a new
	 * deadline, 5 a status change, 13 a progress change, 15 a full update, 11 and 12 delete
	 * success and failure, 6 a title revert, 3 and 14 a network error toast, and 7, 8 and 10
	 * redraw the list. Every message is also passed to the superclass.
	 */
	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
		case 0:
			dismissLoading();
			if (msg.obj != null) {
				// The update time of the task being replaced is carried onto the new object, or 0
				// when nothing was loaded before.
				long updateTime = 0;
				if (task != null) {
					updateTime = task.getUpdateTime();
				}
				task = null;
				task = (Task) msg.obj;
				task.setUpdateTime(updateTime);
				// Only the task's creator keeps the right title button.
				if (task.getCreatorUid() != NetworkConstants.currentUid) {
					mTitleBar.hideRightBtn();
				}
				int status = task.getStatus();
				// Participants of an unfinished task get the bottom bar, edit arrows,
				// add-description link and page dots. Otherwise a participant of a finished task
				// keeps the bottom bar and a non-participant loses it; both lose the arrows and
				// the link, and the dots are left as they were.
				if (!checkCanModify(false) || task.isFinished()) {//非参与人没有下边条,参与人并且task没有完成才有
					if (checkCanModify(false)) {
						bottomBarLayout.setVisibility(View.VISIBLE);
						bottomBarRelative.setVisibility(View.VISIBLE);
					} else {
						bottomBarLayout.setVisibility(View.GONE);
						bottomBarRelative.setVisibility(View.GONE);
					}
					arrowIcon1.setVisibility(View.INVISIBLE);
					arrowIcon2.setVisibility(View.INVISIBLE);
					nextArrowIcon.setVisibility(View.INVISIBLE);
					addTaskDescText.setVisibility(View.GONE);

				} else {
					bottomBarLayout.setVisibility(View.VISIBLE);
					bottomBarRelative.setVisibility(View.VISIBLE);
					arrowIcon1.setVisibility(View.VISIBLE);
					arrowIcon2.setVisibility(View.VISIBLE);
					nextArrowIcon.setVisibility(View.VISIBLE);
					addTaskDescText.setVisibility(View.VISIBLE);

					dotIndicator1.setVisibility(View.VISIBLE);
					dotIndicator2.setVisibility(View.VISIBLE);
				}
				updateCompleteButton(status);

				fillTaskViews();
			} else {
				// A null payload shows the load error layout only if nothing was loaded before; a
				// task already on screen stays.
				if (task == null) {
					loadErrorLayout.setVisibility(View.VISIBLE);
					taskKeyboardLayout.setVisibility(View.GONE);
					dismissLoading();
				}

			}
			break;
		case 1:
			// arg1 carries the status sent by onGetTaskNotify case 39. Status 1009 shows the
			// task_already_delete toast, marks the task updated and posts TaskRefreshRunnable
			// after 1000 ms; any other status shows the error layout only when no task is loaded.
			if (msg.arg1 == 1009) {
				dismissLoading();
				ToastUtil.showCustomToastDetailRes(TaskDetailsInfoActivity.this, R.string.task_already_delete, 0, false);
				taskUpdated = true;
				getMyUIHandler().postDelayed(new TaskRefreshRunnable(this), 1000);	
			} else {
				dismissLoading();
				if (task == null) {
					loadErrorLayout.setVisibility(View.VISIBLE);
					taskKeyboardLayout.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			dismissLoading();
			taskUpdated = true;
			Task updatedTask = (Task) msg.obj;
			// A null payload keeps the current task but still refreshes the deadline text and
			// colours.
			if (updatedTask != null)
				task = updatedTask;

			endTimeText.setText(TaskParser.formatDateTime(task.getDeadTime()));//时间更新
			refreshTimeDisplay();
			break;
		case 3:
			dismissLoading();
			runNetErrorToast();
			break;
		case 4:
			descEditText.setMaxLines(3);
			break;
		case 5://刷新Task状态
			dismissLoading();
			taskUpdated = true;
			Task task2 = (Task) msg.obj;
			// Only the status is copied onto the loaded task; toggleFinishedState then flips
			// finished, the title strike-through and the remaining time row.
			task.setStatus(task2.getStatus());
			updateCompleteButton(task.getStatus());
			toggleFinishedState();
			break;
		case 6://回复task原题目
			dismissLoading();
			if (task != null)
				setTitleText(task.getTaskName());
			runNetErrorToast();
			break;
		case 7:
			attachmentAdapter.notifyDataSetChanged();
			refreshExecutors();
			break;
		case 8:
			attachmentAdapter.notifyDataSetChanged();
			break;
		case 10:
			attachmentAdapter.notifyDataSetChanged();
			break;
		case 11:// 删除成功
			dismissLoading();
			taskUpdated = true;
			finishWithResult(true);
			break;
		case 12:
			dismissLoading();
			ToastUtil.showCustomToastDetailRes(TaskDetailsInfoActivity.this, R.string.task_delete_fail, 0, false);
			break;
		case 13:
			dismissLoading();
			taskUpdated = true;
			// The payload replaces the task object, but only the progress description and category
			// text are redrawn.
			task = (Task) msg.obj;
			progressDescText.setText(task.buildUpdateMessage());
			progressText.setText(task.getCategory() + "");
			break;
		case 14:
			dismissLoading();
			runNetErrorToast();
			break;
		case 15:
			dismissLoading();
			taskUpdated = true;
			Task tasktmp = (Task) msg.obj;
			if (tasktmp != null) {
				task = tasktmp;
				fillTaskViews();
			}
			break;
		default:
			break;
		}
		super.MyHandleMsg(msg);
	}


	TaskAttachmentsAdapter attachmentAdapter;

	volatile Task task;
	boolean taskUpdated;

	/**
	 * Returns true only when a task is loaded and the current uid is one of its participants. With
	 * canShow true a refusal also shows the task_refuse_to_modify toast; a null task returns false
	 * without a toast.
	 */
	boolean checkCanModify(boolean canShow) {
		if (task != null) {
			boolean isParticipant = task.hasParticipant(NetworkConstants.currentUid);
			if (!isParticipant) {
				if (canShow) {
					ToastUtil.showCustomToastResources(
							getApplicationContext(), R.string.err,
							R.string.task_refuse_to_modify, 0, false);
				}
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Repaints every task-dependent view from task and is called by messages 0 and 15. Order
	 * matters near the end: finished is set before refreshTimeDisplay reads it, and
	 * refreshAttachments fills the adapter before message 10 redraws it.
	 */
	private void fillTaskViews() {
		if (task != null) {
			//检查用户头像.
			UserBaseInfo user = IMOApp.getInstance().getUserManager().getUserInfo(task.getCreatorCid(), task.getCreatorUid());
			HeadPicLoader picLoader = HeadPicLoader.getInstance();
			if (user != null) {
				// A bitmap generated from name and sex is shown first, then loadHeadPicInto tries
				// the stored head picture for the same view.
				Bitmap cachedBitmap = picLoader.loadBitmap(user.getUid(), this, user.getName(), user.isMale());
				if (cachedBitmap != null)
					sponsorIcon.setImageBitmap(cachedBitmap);
				picLoader.loadHeadPicInto(sponsorIcon, user.getUid(),user.getCid());
			}

			mTitleBar.setTitleBarBg(getResources().getColor(R.color.task_residue_date_time));
			taskName = task.getTaskName();

			endTimeText.setText(TaskParser.formatDateTime(task.getDeadTime()));
			// Equal creation and progress times leave the progress update message empty.
			if (task.getCreateTime() == task.getProgressTime()) {
				progressDescText.setText("");
			} else {
				progressDescText.setText(task.buildUpdateMessage());
			}

			progressText.setText(task.getCategory() + "");

			if (task.getCreateTime() == task.getProgressTime()) {
				progressDescText.setText("");
			} else {
				progressDescText.setText(task.buildUpdateMessage());
			}

			refreshExecutors();
			// Status 1 counts as finished; a finished title is struck through, and an unfinished
			// one with a deadline shows the remaining time row.
			finished = task.getStatus() == 1;
			if (finished) {
				titleEditText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else if (task.getDeadTime() != 0) {
				remainingTimeLayout.setVisibility(View.VISIBLE);
				titleEditText.getPaint().setFlags(0);
			} else {
				titleEditText.getPaint().setFlags(0);
			}
			titleEditText.getPaint().setAntiAlias(true);


			refreshTimeDisplay();

			// The description text is filled by a posted runnable, after this pass has finished.
			getMyUIHandler().post(new TaskDescriptionUpdateRunnable(this));

			urgeLayout.setEnabled(true);
			// Urging is enabled only for a task that allows it and is not finished; otherwise the
			// disabled icon and colour are used.
			if (task.canUrge() && !task.isFinished()) {
				urgeLayout.setEnabled(true);
				urgeTaskIcon.setImageResource(R.drawable.menu_icon_urge_normal);
				urgeTaskText.setTextColor(getResources().getColor(R.color.task_urge_enable_color));
			} else {
				urgeLayout.setEnabled(false);
				urgeTaskIcon.setImageResource(R.drawable.label_icon_urge_disable);
				urgeTaskText.setTextColor(getResources().getColor(R.color.task_urge_disable_font_color));
			}
			refreshAttachments();
			getMyUIHandler().sendEmptyMessage(10);
		}
	}

	/**
	 * Keeps the cursor at the end after replacing the text.
	 */
	final void setTitleText(final String text) {
		titleEditText.setText(text);
		titleEditText.setSelection(titleEditText.getText().length());
	}

	/**
	 * Rebuilds the adapter with pending local attachments from index 0 and the task's stored
	 * attachments after them at offset attachments.size(); with 2 pending and 3 stored, rows 0 to
	 * 1 are local and 2 to 4 stored. A loaded task is required.
	 */
	public void refreshAttachments() {
		//清空
		attachmentAdapter.clearItems();
		attachmentAdapter.addItems(attachments, 0);
		attachmentAdapter
		.addItems(task
				.getAllAttachments(),attachments.size());
		//更新数据
		attachmentAdapter.notifyDataSetChanged();
		// On an empty list a participant of an unfinished task sees the add bar and a
		// non-participant sees the empty layout; a participant of a finished task matches no
		// branch and keeps the earlier visibility, apart from the add bar hidden below.
		if (attachmentAdapter.getCount() == 0) {// 根据列表返回添加附件栏
			if (!task.isFinished() && checkCanModify(false)) {
				addAttachLayout.setVisibility(View.VISIBLE);
				attachmentEmptyLayout.setVisibility(View.GONE);
				attachmentsListView.setVisibility(View.VISIBLE);
			} else if (!checkCanModify(false)) {//跟踪人看不到增加附件
				addAttachLayout.setVisibility(View.GONE);
				attachmentEmptyLayout.setVisibility(View.VISIBLE);
				attachmentsListView.setVisibility(View.VISIBLE);
			} else if (!task.isFinished()) {
				addAttachLayout.setVisibility(View.VISIBLE);
				attachmentEmptyLayout.setVisibility(View.GONE);
				attachmentsListView.setVisibility(View.VISIBLE);
			}
		} else {
			addAttachLayout.setVisibility(View.VISIBLE);
			attachmentEmptyLayout.setVisibility(View.GONE);
			attachmentsListView.setVisibility(View.VISIBLE);
		}
		// A finished task never shows the add bar, whatever the branches above chose.
		if (task.isFinished()) {
			addAttachLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends a rename only when the text differs from the stored name. A non-participant gets the
	 * refusal toast and the old name back. A participant's text has line breaks removed and is
	 * written back, then sent only if not empty; message 6 restores the stored name when a rename
	 * fails.
	 */
	final void saveTitle() {
		String taskTitle = titleEditText.getText().toString();
		if (task == null || (taskTitle == null && task.getTaskName() == null)) {
			return;
		}
		if (!taskTitle.equals(task.getTaskName())) {
			if (!checkCanModify(true)) {
				setTitleText(task.getTaskName());
			} else {
				String newTitle = taskTitle.replace("\n", "");
				IMOApp.getInstance().reportEvent("client_event",
						AppUtils.getEnumName(CommonConfig.TrackEvent.task_taskdetail_modify_name_click));

				setTitleText(newTitle);
				if (!TextUtils.isEmpty(newTitle)) {
					IMOApp.getInstance().getTeamplusManager().updateTaskName(taskId, newTitle);
				}
			}
		}
	}

	/**
	 * Hides the four avatar slots and the more label, then refills them: up to 4 executors fill
	 * that many slots, while 5 or more fill 3 slots and show the more label, so with 6 executors
	 * slots 1 to 3 show and the fourth stays hidden.
	 */
	private void refreshExecutors() {
		executorIcon1.setVisibility(View.GONE);
		executorIcon2.setVisibility(View.GONE);
		executorIcon3.setVisibility(View.GONE);
		executorIcon4.setVisibility(View.GONE);
		moreExecutorText.setVisibility(View.GONE);
		if (task != null) {
			List users = task.getAssignUsers();
			if (users.size() > 0) {
				List iconList = new ArrayList();
				iconList.add(executorIcon1);
				iconList.add(executorIcon2);
				iconList.add(executorIcon3);
				iconList.add(executorIcon4);
				if (users.size() <= 4) {
					showExecutorAvatars(users.size(), users, iconList);
				} else {
					showExecutorAvatars(3, users, iconList);
					moreExecutorText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Chooses header colours and the day count from the deadline and finished. A deadline of 0
	 * hides the remaining time row and colours by finished alone. Otherwise the whole-day
	 * difference is shown, and a finished task overrides the due or overdue colours last. A loaded
	 * task is required.
	 */
	private void refreshTimeDisplay() {
		long endTime = task.getDeadTime();
		if (endTime == 0) {//没有结束时间
			remainingTimeLayout.setVisibility(View.GONE);
			if (finished) {
				timeLabel1.setTextColor(Color.WHITE);
				timeLabel1.setText(R.string.task_out_of_date);
				timeLabel2.setTextColor(Color.WHITE);
				endTimeText.setTextColor(getResources().getColor(R.color.task_finish_textDay));
				int bgcolor = getResources().getColor(R.color.task_finish_textDay);
				titleEditText.setBackgroundColor(bgcolor);
				taskTitleLayout.setBackgroundColor(bgcolor);
				remainingTimeLayout.setBackgroundColor(bgcolor);
				mTitleBar.setTitleBarBg(getResources().getColor(R.color.task_finish_textDay));
			} else {
				endTimeText.setTextColor(Color.rgb(34, 169, 253));
				int bgcolor = getResources().getColor(R.color.task_residue_date_time);
				titleEditText.setBackgroundColor(bgcolor);
				taskTitleLayout.setBackgroundColor(bgcolor);
				remainingTimeLayout.setBackgroundColor(bgcolor);
				mTitleBar.setTitleBarBg(getResources().getColor(R.color.task_residue_date_time));
			}
		} else {
			// Only an unfinished task makes the row visible here; a finished one leaves its
			// visibility as it was.
			if (!finished) {
				remainingTimeLayout.setVisibility(View.VISIBLE);
			}
			Calendar current = Calendar.getInstance();
			// The current moment comes from getServerTimeMillis rather than the device clock.
			current.setTimeInMillis(AppUtils.getServerTimeMillis());
			Calendar ending = Calendar.getInstance();
			ending.setTimeInMillis(endTime);

			// whole calendar days between the two dates; the time of day is ignored
			int delta = TaskListAdapter.calendarDaysBetween(current, ending);
			// Counting starts at 1 on the deadline day: due today gives 0 and reads 1, due
			// tomorrow reads 2, and three days past gives -3, which reads 3 with the overdue
			// colours.
			if (delta >= 0) {
				delta = delta + 1;
			}
			hasDaysText.setText(String.valueOf(Math.abs(delta)));
			if (delta < 0) {
				timeLabel1.setTextColor(Color.WHITE);
				timeLabel1.setText(R.string.task_out_of_date);
				timeLabel2.setTextColor(Color.WHITE);
				endTimeText.setTextColor(getResources().getColor(R.color.task_residue_textDay));
				int bgcolor = getResources().getColor(R.color.task_out_of_date_time);
				titleEditText.setBackgroundColor(bgcolor);
				taskTitleLayout.setBackgroundColor(bgcolor);
				remainingTimeLayout.setBackgroundColor(bgcolor);
				mTitleBar.setTitleBarBg(getResources().getColor(R.color.task_out_of_date_time));
				hasDaysText.setTextColor(getResources().getColor(R.color.task_overdue));
			} else {
				timeLabel1.setText(R.string.task_time_residue);
				timeLabel1.setTextColor(Color.WHITE);
				timeLabel2.setTextColor(Color.WHITE);
				endTimeText.setTextColor(Color.rgb(34, 169, 253));
				int bgcolor = getResources().getColor(R.color.task_residue_date_time);
				titleEditText.setBackgroundColor(bgcolor);
				taskTitleLayout.setBackgroundColor(bgcolor);
				remainingTimeLayout.setBackgroundColor(bgcolor);
				mTitleBar.setTitleBarBg(getResources().getColor(R.color.task_residue_date_time));
				hasDaysText.setTextColor(getResources().getColor(R.color.white));
			}
			// Applied after the due and overdue colours so the finished colours win.
			if (finished) {
				timeLabel1.setTextColor(Color.WHITE);
				timeLabel1.setText(R.string.task_out_of_date);
				timeLabel2.setTextColor(Color.WHITE);
				endTimeText.setTextColor(getResources().getColor(R.color.task_finish_textDay));
				int bgcolor = getResources().getColor(R.color.task_finish_textDay);
				titleEditText.setBackgroundColor(bgcolor);
				taskTitleLayout.setBackgroundColor(bgcolor);
				remainingTimeLayout.setBackgroundColor(bgcolor);
				mTitleBar.setTitleBarBg(getResources().getColor(R.color.task_finish_textDay));
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	//在imageView显示多个执行人的头像
	private void showExecutorAvatars(int amount, List users, List imageViews) {
		HeadPicLoader picLoader = HeadPicLoader.getInstance();
		for (int i = 0; i < amount; i++) {
			ImageView avatarIcon = (ImageView) imageViews.get(i);
			avatarIcon.setVisibility(View.VISIBLE);
			UserBaseInfo user = (UserBaseInfo)users.get(i);
			UserBaseInfo userInfo = IMOApp.getInstance().getUserManager().getUserInfo(user.getCid(), user.getUid());
			if(userInfo != null){
				user.setName(userInfo.getName());
				user.setSex(userInfo.getSex());
			}
			if (picLoader.loadHeadPicInto(avatarIcon, user.getUid(),user.getCid()) == null) {
				Bitmap bm = picLoader.loadBitmap(user.getUid(), this, user.getName(), user.isMale());
				avatarIcon.setImageBitmap(bm);
			}
		}
	}



	/**
	 * Each callback is registered with the name of a public method of this class as a string, so
	 * renaming onTaskNotify, onGetTaskNotify, onUsersInfoGot, onHeadPicLoad or
	 * OnFileDownloadResult needs the string changed too. unBindEvents removes the same five
	 * registrations.
	 */
	@Override
	protected void bindEvents() {

		IMOApp.getInstance().getFileTransferManager().downloadCallbacks.register(this, "OnFileDownloadResult");
		IMOApp.getInstance().getUserManager().userBaseInfoCallback.register(
				this, "onUsersInfoGot");
		IMOApp.getInstance().getTeamplusManager().taskNotifier.register(this,
				"onTaskNotify");
		IMOApp.getInstance().getTeamplusManager().taskDetailNotifier.register(this,
				"onGetTaskNotify");
		CallbackRegistry.getInstance().imageViewBitmapSignature.register(this,
				"onHeadPicLoad");

		super.bindEvents();

	}

	@Override
	protected void unBindEvents() {
		IMOApp.getInstance().getTeamplusManager().taskNotifier.unregister(this);
		IMOApp.getInstance().getFileTransferManager().downloadCallbacks.unregister(this);
		IMOApp.getInstance().getUserManager().userBaseInfoCallback.unregister(

				this);
		IMOApp.getInstance().getTeamplusManager().taskDetailNotifier.unregister(this);
		CallbackRegistry.getInstance().imageViewBitmapSignature.unregister(this);
		// The adapter's own listeners are released together with the activity's.
		attachmentAdapter.unregisterListeners();
		super.unBindEvents();
	}

	/**
	 * Posts the toast to the UI thread, so callback methods can call this from any thread.
	 */
	final void runNetErrorToast() {
		runOnUiThread(new NetErrorToastRunnable(this));
	}

	/**
	 * Edits are gated by checkCanModify and an unfinished task; the description entry checks
	 * without a toast, while the other entries show the refusal toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_task_desc:
		case R.id.tv_add_task_desc:
		case R.id.tv_task_detail_text: {
			IMOApp.getInstance().reportEvent("client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.task_taskdetail_desp_click));
			if (checkCanModify(false) && !task.isFinished()) {
				Intent intent = new Intent(mContext, TaskDescActivity.class);
				intent.putExtra("taskId", taskId);
				intent.putExtra("desc", task.getIntro());
				startActivityForResult(intent, REQUEST_EDIT_DESC);
			}
			break;
		}
		case R.id.btn_add_attach:
			// At most 20 attachments, counting pending and stored rows together.
			if (checkCanModify(true) && !task.isFinished() && attachmentAdapter.getCount() < 20) {
				showAttachPopup();
			}
			break;
		case R.id.rl_select_time:
			if (checkCanModify(true) && !task.isFinished()) {
				showDatePicker(endTimeText);
			}
			break;
		case R.id.rl_select_executor: {
			if (checkCanModify(true) && !task.isFinished()) {
				Intent intent = new Intent(mContext, ExecutorActivity.class);
				List users = task.getAssignUsers();
				// Executors are copied into an ArrayList for the intent extra, and the task is
				// saved to the manager before the executor screen opens.
				ArrayList executorList = new ArrayList();
				for (int i = 0; i < users.size(); i++) {
					executorList.add((UserBaseInfo) users.get(i));
				}
				IMOApp.getInstance().getTeamplusManager().saveTask(taskId, task);
				intent.putExtra("executorList", executorList);
				intent.putExtra("taskId", taskId);
				// The session id extra comes from getProgressType, the same value openDiscussChat
				// uses as the chat session id.
				intent.putExtra("sessionId", task.getProgressType());
				intent.putExtra("sponsorUid", task.getCreatorUid());
				startActivityForResult(intent, REQUEST_SELECT_EXECUTOR);
			}
			break;
		}
		case R.id.btn_confirm_update:
			if (checkCanModify(true) && !task.isFinished()) {
				// Sends the seek bar position, which onProgressChanged has already snapped to a
				// multiple of 5.
				updateProgress(progressSeekBar.getProgress());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The popup is built once and reused; its two entries start the camera or picture selection,
	 * whose results return to onActivityResult.
	 */
	private void showAttachPopup() {
		if (attachPopupDialog == null) {
			View popView = getLayoutInflater().inflate(R.layout.task_attach_pop, null);
			popView.findViewById(R.id.tv_capture).setOnClickListener(new TakePhotoClickListener(this));
			popView.findViewById(R.id.tv_pictures).setOnClickListener(new PickPictureClickListener(this));
			attachPopupDialog = new Dialog(this, R.style.loadingDialogStyle);
			attachPopupDialog.setContentView(popView);
		}
		if (!attachPopupDialog.isShowing()) {
			attachPopupDialog.show();
		}
	}

	/**
	 * Only RESULT_OK is handled. Picture selection returns urls joined by semicolons, so a value
	 * with one semicolon uploads two files. An empty urls value returns early and skips
	 * super.onActivityResult.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_LAUNCH_CAMERA:
				// Camera files are uploaded with deletable true, picked files with false.
				uploadFiles(new String[] { pendingPath }, true);
				break;
			case REQUEST_SELECT_PICTURES:
				String urls = data.getStringExtra("urls");
				if (!TextUtils.isEmpty(urls)) {
					if (!urls.contains(";")) {
						uploadFiles(new String[] { urls }, false);
					} else {
						String urlList[] = urls.split(";");
						uploadFiles(urlList, false);
					}
				} else {
					return;
				}
				break;
			case REQUEST_EDIT_DESC:
				updateTaskDesc(data.getStringExtra("desc"));
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends a description only if it is non-empty and differs from the task's intro, or no task is
	 * loaded; an empty result is ignored, so this path never clears a description.
	 */
	public void updateTaskDesc(String desc) {
		if (!TextUtils.isEmpty(desc)
				&& (task == null || !desc.equals(task.getIntro()))) {
			IMOApp.getInstance().getTeamplusManager().updateTaskDesc(taskId, desc);
		}
	}

	/**
	 * The upload runs in UploadAttachmentsTask against the task object current at this moment.
	 */
	private void uploadFiles(String files[], boolean deletable) {
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.task_taskdetail_upload_click));
		UploadAttachmentsTask uploadTask = new UploadAttachmentsTask(this, files, task, deletable);
		uploadTask.execute();
	}

	/**
	 * Removes only the first pending attachment whose thumbnail path equals thumbnail; no match
	 * leaves the list unchanged.
	 */
	private void removeAttachment(String thumbnail) {
		Iterator iterator = attachments.iterator();
		do {
			if (!iterator.hasNext())
				break;
			TaskAttachment curAttachment = (TaskAttachment) iterator.next();
			if (curAttachment.getThumbPath().equals(thumbnail)) {
				iterator.remove();
				break;
			}
		} while (true);
	}

	/**
	 * Returns the first pending attachment with that thumbnail path, or null when none matches.
	 */
	private TaskAttachment findAttachment(String thumbnail) {
		Iterator iterator = attachments.iterator();
		do {
			if (!iterator.hasNext())
				break;
			TaskAttachment attach = (TaskAttachment) iterator.next();
			if (attach.getThumbPath().equals(thumbnail))
				return attach;
		} while (true);
		return null;
	}

	/**
	 * Cancels the scheduler entry of each pending attachment, keyed by packLongKey(0, 0) and its
	 * thumbnail path; the list itself is left as it is.
	 */
	public void cancelAttachmentUploads() {
		for (TaskAttachment attach : (List<TaskAttachment>) attachments) {
			TaskScheduler.cancelTaskByKey(AppUtils.packLongKey(0, 0), attach.getThumbPath());
		}
	}

	/**
	 * A progress type above 0 is treated as an existing session and the chat opens directly.
	 * Otherwise a session is requested for the task and the loading dialog is shown;
	 * onGetTaskNotify handles cases 40 and 41 with OpenChatRunnable and SessionChatFailRunnable.
	 */
	final void openDiscussChat() {
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.task_taskdetail_discuss_click));
		if ((task != null) && (task.getProgressType() > 0)) {
			Intent i = new Intent(TaskDetailsInfoActivity.this,
					ChatActivity.class);
			i.putExtra("session_id", task.getProgressType());
			i.putExtra("finishState", 101);
			i.putExtra("haveAddSession", true);
			i.putExtra("chatType", 3);
			startActivity(i);
		} else {
			IMOApp.getInstance().getTeamplusManager()
			.createTaskSession(task);
			showLoading("");
		}
	}

	protected void showDatePicker(final TextView timeTextView) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.datepickerdialog);
		MyDatePicker myDatePicker = (MyDatePicker) dialog
				.findViewById(R.id.datepicker_layout);
		myDatePicker.setMode(28);
		final TextView dateText = (TextView) dialog
				.findViewById(R.id.datepicker_date_and_weekday);
		final Button sure = (Button) dialog.findViewById(R.id.datepicker_btsure);
		RelativeLayout cancel = (RelativeLayout) dialog.findViewById(R.id.rl_datepicker_btcancel);
		myDatePicker.setOnChangeListener(new DatePickedListener(this, dateText));

		Calendar c = Calendar.getInstance();
		long currentTimeMilis = System.currentTimeMillis();
		// The picker starts on the deadline, or on today when the deadline is 0.
		c.setTimeInMillis(task.getDeadTime() > 0 ? task.getDeadTime() : currentTimeMilis);
		myDatePicker.setYear(c.get(Calendar.YEAR));
		// Calendar months count from 0, so 1 is added: March is 2 in Calendar and 3 in the picker.
		myDatePicker.setMonth(c.get(Calendar.MONTH) + 1);
		myDatePicker.setDay(c.get(Calendar.DATE));
		sure.setOnClickListener(new EndTimeConfirmListener(this, timeTextView, myDatePicker, dialog));
		cancel.setOnClickListener(new ClearEndTimeClickListener(this, dialog));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new KeyDismissListener(this, dialog));
		Display display = this.getWindowManager().getDefaultDisplay();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The dialog is 80% of the display width, for example 864 px on a 1080 px screen.
		lp.width = (int) (display.getWidth() * 0.80);
		dialogWindow.setAttributes(lp);
		if (!dialog.isShowing())
			dialog.show();

	}

	/**
	 * Skipped while the activity is finishing; one dialog is reused and only its message changes.
	 */
	public void showLoading(String message) {
		if (!isFinishing()) {
			if (waitDialog == null)
				waitDialog = new WaitingDialog2(this);
			waitDialog.setMessage(message);
			waitDialog.show();
		}
	}

	public void dismissLoading() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/**
	 * Checks the network before asking, and builds the dialog once for reuse. The outcome returns
	 * as message 11, which finishes with result code 2, or message 12, which shows the delete
	 * failure toast.
	 */
	final void confirmDelete() {
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.task_taskdetail_delete_click));
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			runNetErrorToast();
		} else {
			if (deleteDialog == null) {
				deleteDialog = DialogUtils.createConfirmDialog(
						TaskDetailsInfoActivity.this,
						getString(R.string.delete_task_tip),
						getString(R.string.delete_task_alert),
						new DeleteTaskClickListener(this),
						"删除",
						new DismissClickListener(this), "取消");
			}
			deleteDialog.show();
		}
	}

	/**
	 * A task in status 1 sends restartTask at once and then shows a confirm dialog with no
	 * listener set. Any other status opens InputRemarkDialog, whose confirmation goes to
	 * ConfirmInputClickListener. The event names and texts follow finished, while the branch
	 * follows status.
	 */
	final void confirmComplete() {
		String sure = getResources().getString(R.string.ok);

		String msg;
		if (finished) {
			msg = "确定重启该任务？";
		} else {
			msg = "确定完成该任务？";
			sure = getResources().getString(R.string.complete_task);
		}
		if (finished) {
			IMOApp.getInstance().reportEvent("client_event", "task_check_done");
		} else {
			IMOApp.getInstance().reportEvent("client_event", "task_check_undone");
		}

		if (task.getStatus() == 1) {
			IMOApp.getInstance().reportEvent("client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.task_taskdetail_reopen_click));
			IMOApp.getInstance().getTeamplusManager()
			.restartTask(task.getTaskId());
			ConfirmCancelDialog dialog = new ConfirmCancelDialog(
					TaskDetailsInfoActivity.this);
			dialog.setSureText(sure);
			dialog.setMessage(msg);
			dialog.show();
		} else {
			IMOApp.getInstance().reportEvent("client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.task_taskdetail_complete_click));
			InputRemarkDialog dialog = new InputRemarkDialog(
					TaskDetailsInfoActivity.this);
			dialog.setMessage(msg);
			dialog.setSureText(sure);
			dialog.setSureClickListener(new ConfirmInputClickListener(this, dialog));
			dialog.show();

		}
	}

	/**
	 * Flips finished rather than reading the status, so it must run once per status change, as
	 * message 5 does. The keyboard is hidden first. Finishing hides the remaining time and strikes
	 * the title; reopening shows the row again only when there is a deadline.
	 */
	private void toggleFinishedState() {
		finished = !finished;

		if (InputMethodUtil.isKeyboardShowing(mContext, titleEditText)) {
			InputMethodUtil.hideKeyboard(mContext, titleEditText);
		}

		if (finished) {
			remainingTimeLayout.setVisibility(View.GONE);
			titleEditText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			if (task.getDeadTime() != 0) {
				remainingTimeLayout.setVisibility(View.VISIBLE);
			}

			titleEditText.getPaint().setFlags(0);
		}
		titleEditText.getPaint().setAntiAlias(true);
	}

	/**
	 * The loading dialog stays until onTaskNotify case 10 or 11 answers with message 13 or 14.
	 */
	public void updateProgress(int progress) {
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.task_taskdetail_modify_percent_OK_click));
		showLoading("进度更改中...");
		IMOApp.getInstance().getTeamplusManager().updateTaskProgress(taskId, progress);
	}

	/**
	 * Snaps to steps of 5, rounding up on a remainder of 3 or more: 37 becomes step 7, or 35, and
	 * 38 becomes step 8, or 40. A user drag sets the bar to the snapped value; SeekBar reports
	 * that call with fromUser false, so it is not snapped again.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int progressTemp = 0;
		// snap to the nearest multiple of 5
		if (progress % 5 >= 3) {
			progressTemp = progress / 5 + 1;
		} else {
			progressTemp = progress / 5;
		}

		if (fromUser) {
			progressSeekBar.setProgress(progressTemp * 5);
		}
		progressBubbleText.setText(progressTemp * 5 + "%");

		// The bubble sits at the step times a share of the track width, with a divisor rising from
		// 16 to 19.8 so higher steps advance slightly less each. With a 400 px bar and 12 dp as 36
		// px, step 2 sits 364 / 16 * 2 = 45.5 px past the bar's left.
		if (progressTemp <= 2) {
			progressBubbleText
			.setX(progressSeekBar.getX()
					+ ((progressSeekBar.getMeasuredWidth() - AppUtils
							.dpToPxGlobal(12)) / 16f)
							* progressTemp);

		} else if (progressTemp <= 3) {
			progressBubbleText
			.setX(progressSeekBar.getX()
					+ ((progressSeekBar.getMeasuredWidth() - AppUtils
							.dpToPxGlobal(12)) / 18f)
							* progressTemp);
		} else if (progressTemp <= 5) {
			progressBubbleText
			.setX(progressSeekBar.getX()
					+ ((progressSeekBar.getMeasuredWidth() - AppUtils
							.dpToPxGlobal(12)) / 18.8f) * progressTemp);
		} else if (progressTemp < 8) {
			progressBubbleText
			.setX(progressSeekBar.getX()
					+ ((progressSeekBar.getMeasuredWidth() - AppUtils
							.dpToPxGlobal(12)) / 19.2f) * progressTemp);
		} else if (progressTemp < 12) {
			progressBubbleText
			.setX(progressSeekBar.getX()
					+ ((progressSeekBar.getMeasuredWidth() - AppUtils
							.dpToPxGlobal(12)) / 19.4f) * progressTemp);
		} else if (progressTemp < 16) {
			progressBubbleText
			.setX(progressSeekBar.getX()
					+ ((progressSeekBar.getMeasuredWidth() - AppUtils
							.dpToPxGlobal(12)) / 19.6f) * progressTemp);
		} else {
			progressBubbleText
			.setX(progressSeekBar.getX()
					+ ((progressSeekBar.getMeasuredWidth() - AppUtils
							.dpToPxGlobal(12)) / 19.8f) * progressTemp);
		}
		progressBubbleText.invalidate();

		// On a multiple of 10 the tick under the value is hidden, so 40% hides tick 4; other
		// values show all ticks. Both the tick and dot layouts need at least 11 children.
		if ((progressTemp * 5) % 10 == 0) {
			for (int i = 0; i <= 10; i++) {
				View view = progressTicksLayout.getChildAt(i);
				if (i == (progressTemp * 5 / 10)) {
					view.setVisibility(View.INVISIBLE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			}
		} else {
			for (int i = 0; i <= 10; i++) {
				View view = progressTicksLayout.getChildAt(i);
				view.setVisibility(View.VISIBLE);
			}
		}

		// Dots follow the raw progress, not the snapped one: 37 lights dots 0 to 3 orange and
		// leaves the rest grey.
		for (int i = 0; i <= 10; i++) {
			TextView dotIndicator = (TextView) progressDotsLayout.getChildAt(i);
			if (i <= progress / 10) {
				Drawable indicator = getResources().getDrawable(R.drawable.icon_dot_orange);
				indicator.setBounds(0, 0, AppUtils.dpToPxGlobal(6),
						AppUtils.dpToPxGlobal(6));
				dotIndicator.setCompoundDrawables(indicator, null, null, null);
			} else {
				Drawable dot = getResources().getDrawable(R.drawable.icon_dot_grey);
				dot.setBounds(0, 0, AppUtils.dpToPxGlobal(6),
						AppUtils.dpToPxGlobal(6));
				dotIndicator.setCompoundDrawables(dot, null, null, null);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Status 1 shows the restart icon and label, any other status the complete ones.
	 */
	private void updateCompleteButton(int status) {
		if (status == 1) {
			completeTaskIcon.setImageResource(R.drawable.menu_icon_restart_normal);
			completeTaskText.setText("重启任务");
		} else {
			completeTaskIcon.setImageResource(R.drawable.menu_icon_complete_normal);
			completeTaskText.setText("完成任务");
		}
	}

	/**
	 * Ignores snapshots whose name differs from taskId, which works before a task is loaded. Each
	 * match posts ReloadTaskRunnable; statuses 1009 and 1049 then post their toasts and skip the
	 * switch. Otherwise what picks the message: 2, 4, 20 and 22 send message 0 with the task, 10
	 * sends 13, 12 sends 15, 19 sends 2, 14 sends 11, 15 sends 12, 16 sends 6, 17 posts
	 * ApplyTaskRunnable, and 3, 5, 7, 11 and 18 show the network error.
	 */
	public void onTaskNotify(Integer what, TaskSnapshot taskSnapshot) {
		if (taskSnapshot != null) {
			Task temp = taskSnapshot.getTemplate();
			// Notifications for other tasks are ignored. The id from the intent is used, so this
			// also works before a task is loaded.
			if (!taskSnapshot.getName().equals(taskId)) {
				return;
			}
			getMyUIHandler().post(new ReloadTaskRunnable(this));
			if (taskSnapshot.getStatus() == 1009) {
				getMyUIHandler().post(new TaskDeletedToastRunnable(this));
			} else if (taskSnapshot.getStatus() == 1049) {
				getMyUIHandler().post(new CompletedRefuseToastRunnable(this));
			} else {
				switch (what) {
				case 2: {
					Message msg = getMyUIHandler().obtainMessage();
					msg.what = 0;
					msg.obj = temp;
					getMyUIHandler().sendMessage(msg);
					break;
				}
				case 3:
					runNetErrorToast();
					break;
				case 4: {
					Message msg = getMyUIHandler().obtainMessage();
					msg.what = 0;
					msg.obj = temp;
					getMyUIHandler().sendMessage(msg);
					break;
				}
				case 5:
					runNetErrorToast();
					break;
				case 6:
					runOnUiThread(new UrgedToastRunnable(this));
					break;
				case 7:
					runNetErrorToast();
					break;
				case 10:
					getMyUIHandler().obtainMessage(13, temp).sendToTarget();
					break;
				case 11:
					getMyUIHandler().obtainMessage(14).sendToTarget();
					runNetErrorToast();
					break;
				case 12:
					getMyUIHandler().obtainMessage(15, temp).sendToTarget();
					break;
				case 13:
					getMyUIHandler().post(new ModifyDescFailRunnable(this));
					break;
				case 14:
					getMyUIHandler().sendEmptyMessage(11);
					break;
				case 15:
					getMyUIHandler().sendEmptyMessage(12);
					break;
				case 16:
					getMyUIHandler().sendEmptyMessage(6);
					break;
				case 17:
					getMyUIHandler().post(new ApplyTaskRunnable(this, temp));
					break;
				case 18:
					// Status 1041 posts EmptyRunnable before message 3 is sent.
					if (taskSnapshot.getStatus()==1041) {
						getMyUIHandler().post(new EmptyRunnable(this));
					}
					getMyUIHandler().obtainMessage(3, temp).sendToTarget();
					break;
				case 19:
					getMyUIHandler().obtainMessage(2, temp).sendToTarget();
					break;
				case 20: {
					Message msg = getMyUIHandler().obtainMessage();
					msg.what = 0;
					msg.obj = temp;
					getMyUIHandler().sendMessage(msg);
					break;
				}
				case 22: {
					Message msg = getMyUIHandler().obtainMessage();
					msg.what = 0;
					msg.obj = temp;
					getMyUIHandler().sendMessage(msg);
					break;
				}
				default:
					break;
				}
			}
		}
	}

	/**
	 * Matches the task's title against taskId, ignoring a null title, and runs refreshAfterNotify
	 * for each match. Status 1049 posts CompletedRefuseRunnable and skips the switch, while 1009
	 * posts TaskDeletedRefreshRunnable and still reaches the switch, because the else belongs only
	 * to the 1049 test. Each case casts the task to the type that what implies: TaskReference for
	 * 38, TaskData for 42 and 43, TaskResult for 44.
	 */
	public void onGetTaskNotify(Integer what, IndexedTask indexedTask) {
		if (indexedTask != null) {
			TaskBase data = indexedTask.getTask();
			if (data.getTitle() == null || !data.getTitle().equals(taskId))
				return;
			refreshAfterNotify();
			Message msg;
			if (data.getStatus() == 1009)
				getMyUIHandler().post(new TaskDeletedRefreshRunnable(this));
			if (data.getStatus() == 1049)
				getMyUIHandler().post(new CompletedRefuseRunnable(this));
			else
				switch (what.intValue()) {
				case 38:
					Task temp = ((TaskReference) data).getTemplate();
					msg = getMyUIHandler().obtainMessage();
					msg.what = 0;
					msg.obj = temp;
					getMyUIHandler().sendMessage(msg);
					break;

				case 39:
					msg = getMyUIHandler().obtainMessage();
					msg.what = 1;
					msg.arg1 = data.getStatus();
					getMyUIHandler().sendMessage(msg);
					break;

				case 40:
					getMyUIHandler().post(new OpenChatRunnable(this, indexedTask));
					break;

				case 41:
					getMyUIHandler().post(new SessionChatFailRunnable(this));
					break;

				case 42:
					TaskData deleteData = (TaskData) indexedTask.getTask();
					Task template = deleteData.getTemplate();
					// The pending row's path is rebuilt from the item's key and title with
					// FileStorage and removed before the reloaded task is applied as message 0.
					removeAttachment(FileStorage.getTaskAttachmentPath(deleteData.getKey(), deleteData.getTitle()));
					msg = getMyUIHandler().obtainMessage();
					msg.what = 0;
					msg.obj = template;
					getMyUIHandler().sendMessage(msg);

					break;

				case 43:
					// The failed upload is set to state 1 both in the pending list and among the
					// adapter's rows; onMenuItemClick removes any row whose state is not 0
					// locally, without a server call.
					refreshAfterNotify();
					TaskData err = (TaskData) indexedTask.getTask();
					String thumbnail = FileStorage.getTaskAttachmentPath(err.getKey(), err.getTitle());
					TaskAttachment attachment = findAttachment(thumbnail);
					if (attachment != null) {
						attachment.setState(1);
					}
					attachment = attachmentAdapter.findItemByName(thumbnail);
					if (attachment != null) {
						attachment.setState(1);
					}
					getMyUIHandler().post(new AttachmentErrorRunnable(this, err));
					getMyUIHandler().sendEmptyMessage(8);
					break;

				case 44:
					getMyUIHandler().post(new AttachmentDeletedRunnable(this));
					TaskResult taskResult = (TaskResult) indexedTask.getTask();
					Task resultTemplate = taskResult.getTemplate();
					msg = getMyUIHandler().obtainMessage();
					msg.what = 0;
					msg.obj = resultTemplate;
					getMyUIHandler().sendMessage(msg);
					break;

				case 45:
					refreshAfterNotify();
					getMyUIHandler().sendEmptyMessage(8);
					break;

				default:
					break;
				}
		}
	}

	/**
	 * Cases 43 and 45 call this a second time after the call made for every matching notification.
	 */
	private void refreshAfterNotify() {
		getMyUIHandler().post(new ReloadRunnable(this)); // closes the loading dialog, as ReloadTaskRunnable does in onTaskNotify
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Page 0 is details and page 1 attachments; on page 1 an empty adapter shows the empty layout
	 * in place of the list.
	 */
	@Override
	public void onPageSelected(int index) {
		switch (index) {
		case 0:
			dotIndicator1.setImageResource(R.drawable.dot_selected);
			dotIndicator2.setImageResource(R.drawable.dot_normal);
			break;
		case 1:
			dotIndicator1.setImageResource(R.drawable.dot_normal);
			dotIndicator2.setImageResource(R.drawable.dot_selected);
			if (attachmentAdapter.getCount() <= 0) {
				attachmentsListView.setVisibility(View.GONE);
				attachmentEmptyLayout.setVisibility(View.VISIBLE);
			} else {
				attachmentEmptyLayout.setVisibility(View.GONE);
				attachmentsListView.setVisibility(View.VISIBLE);
			}

			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	/**
	 * Menu item 1 deletes the row at mIndex. A row whose state is not 0 is dropped at once from
	 * the pending list, the adapter and the manager's pending attachments. A row in state 0 is
	 * deleted on the server by attachment id after a network check, with the loading dialog shown.
	 * The method returns false in every case.
	 */
	@Override
	public boolean onMenuItemClick(final int mIndex, SwipeMenu menu,
			final int index, android.widget.ImageView _avatarIcon) {
		switch (index) {
		case 1:
			// delete
			final TaskAttachment attachment = attachmentAdapter.getItemAt(mIndex);
			if (attachment.getState() != 0) {
				removeAttachment(attachment.getThumbPath());
				attachmentAdapter.removeItem(attachment);
				attachmentAdapter.notifyDataSetChanged();
				IMOApp.getInstance().getTeamplusManager()
				.removePendingAttachment(attachment.getMd5(), attachment.getThumbPath());
			} else {
				if (!NetworkUtils.isNetworkAvailable(mContext)) {
					runNetErrorToast();
				} else {
					showLoading("");
					IMOApp.getInstance().getTeamplusManager().deleteAttachment(task.getTaskId(), attachment.getId());
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Closes pendingDialog if it is still open when the activity stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(pendingDialog != null && pendingDialog.isShowing()){
			pendingDialog.dismiss();
		}
	}
}
