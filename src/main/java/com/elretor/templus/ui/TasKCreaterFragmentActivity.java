/*
 * Screen for composing and sending a new task. installViews finds the views, wires the listeners
 * and reads the intent extras: chat type, title, peer, voice file and chat messages to parse.
 * Executors come back from a contact picker (request 100), messages from request 101 and the
 * description from request 102; the deadline comes from a date picker dialog into timeText.
 * sendTask fills one reused Task. When a voice file is present, sendTask uploads it first;
 * otherwise it calls createTask directly. Results from the task manager arrive on callbacks
 * registered by method name and are moved to the UI thread.
 */
package com.elretor.templus.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.ObjectStore;
import com.elretor.corp.TeamplusManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.commands.executor.CmdCreateTask;
import com.elretor.module.selectperson.validator.LimitTwentyValidator;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.datepicker.MyDatePicker;
import com.elretor.templus.task.Task;
import com.elretor.templus.task.TaskAttachment;
import com.elretor.templus.task.TaskBackground;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.PersonView;
import com.elretor.view.TitleBar;
import com.elretor.view.WaitingDialog2;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TasKCreaterFragmentActivity extends AbsBaseActivity {

	/**
	 * The pattern shared by timeText, the date picker preset and parseDateToSeconds; text written
	 * to timeText must match it, or the deadline falls back to the current time.
	 */
	static private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd E");

	/**
	 * Values of ringType: CAT_2 makes sendTask ring the peer (ring type 1, ring uid aboutUid); any
	 * other value, including the default CAT_1, gives ring type 0.
	 */
	private static final String CAT_1 = "0";
	private static final String CAT_2 = "1";
	String taskDesc;
	int chatKind;
	/**
	 * Client-side id used as the task's send time and, through taskId, as the storage key for
	 * attachments.
	 */
	long sendTime = IdGenerator.nextIntId();
	// Storage key for attachments copied before the task exists: the client id.
	String taskId = String.valueOf(sendTime);
	final AttachmentUploader attachmentUploader = new AttachmentUploader();

	/**
	 * Read by sendTask, the back key and handler message 1; readIntentExtras puts the incoming
	 * title into the edit box through a local of the same name, not into this field.
	 */
	String taskTitle;
	String from;

	private LinearLayout rootLayout;
	private LinearLayout taskNameLayout;
	EditText taskNameEdit;
	LinearLayout taskFileLayout;
	Button deleteButton;
	private Button deleteFileButton;
	private PersonView personView;
	private View setTimeLayout;
	private TextView taskDescText;
	TextView timeDescText;
	private LinearLayout taskDescLayout;
	private TextView memberCountText;

	private int aboutUid;

	private TitleBar titleBar;
	private TextView msgCountText;
	private ArrayList selectedMsgs = new ArrayList();
	private String ringType;
	TextView timeText;

	/**
	 * Set by submitTaskRequest; while true, sendTask only shows the wait toast.
	 */
	boolean submitting = false;
	/**
	 * Created on the first send and reused afterwards, with its fields overwritten on each
	 * attempt.
	 */
	Task taskRequest = null;
	TeamplusManager taskManager;
	int requestCode;
	int sendStatus;
	int state;
	private PopupWindow popupWindow;

	private boolean shouldShowCreateTip() {
		// A stored 0 (also the default when nothing is stored) means the tip is still to be shown.
		int replyTipShown = (Integer) PrefsUtil.getPref(LocalCache.cacheFileName,
				new Object[] { "create_task_tip", 0 });

		if (replyTipShown == 0) {
			return true;
		}

		return false;
	}

	private void saveCreateTipFlag(boolean shown) {
		// Stores 0 for true and 1 for false, so saveCreateTipFlag(false) makes shouldShowCreateTip
		// return false from then on.
		PrefsUtil.savePref(LocalCache.cacheFileName,
				new Object[] { "create_task_tip", shown ? 0 : 1 });
	}

	final void showPopupMenu() {
		// Built once at 140x40 dp and reused; being focusable and outside-touchable lets a tap
		// elsewhere close it.
		if (popupWindow == null) {
			View popupView = View.inflate(this, R.layout.view_pop_down, null);
	        popupWindow = new PopupWindow(popupView, AppUtils.dpToPxGlobal(140), AppUtils.dpToPxGlobal(40));
	        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
	        popupWindow.setFocusable(true);
	        popupWindow.setOutsideTouchable(true);
		}
		
        popupWindow.showAtLocation(taskFileLayout, Gravity.NO_GRAVITY, (int)taskFileLayout.getX()- AppUtils.dpToPxGlobal(10),(int)taskFileLayout.getY() + AppUtils.dpToPxGlobal(30));//显示popupWindow
	}
	
	private long sourceFlag = 0;
	private int chatType = 0;

	private String getCreateSource() {
		String eventName = "task_create_by_msgview_menu";

		// Any chatType not listed here, such as the default 0, keeps the message-view menu event
		// name.
		switch (chatType) {
		case 1: {
			eventName = "task_single_slide_create";
			break;
		}
		case 2 : {
			eventName = "task_qgroup_slide_create";
			break;
		}
		case 3 : {
			eventName = "task_ngroup_slide_create";
			break;
		}
		case -1 : {
			eventName = "task_create_by_msgview_menu";
			break;
		}
		case -2 : {
			eventName = "task_create_by_tasklist_navbaritem";
			break;
		}

		}
		return eventName;
	}

	final void logClientEvent(String eventName) {
		IMOApp.getInstance().reportEvent("client_event", eventName);
	}

	final void updateMemberCount() {
		int count = personView.getUsers().size();
		// Example: 3 executors show "任务执行者(3/20)"; 20 matches the LimitTwentyValidator passed to
		// the picker.
		memberCountText.setText("任务执行者" + "(" + count + "/"
				+ 20 + ")");

		// The send button is enabled only while at least one executor is picked.
		if (count > 0) {
			titleBar.setRightBtnEnabled(true);
		} else {
			titleBar.setRightBtnEnabled(false);
		}
	}

	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			chatType = bundle.getInt("chatType");
			String taskTitle = bundle.getString("taskTitle");
			// Read from the intent with -1 as the default, and passed to the picker command as the
			// group to choose from.
			groupId = getIntent().getIntExtra("groupId", -1);
			ringType = bundle.getString("ringType");
			if (TextUtils.isEmpty(ringType)) {
				ringType = CAT_1;

			}

			// Disabled here; installViews calls updateMemberCount after this method, which enables
			// the button again if an executor was added.
			titleBar.setRightBtnEnabled(false);

			// In a one-to-one chat, the peer is pre-added as an executor; a bare UserBaseInfo is
			// used when the user manager has no record of them.
			if (chatType == 1) {
				aboutUid = bundle.getInt("aboutUid");
				int aboutCid = bundle.getInt("aboutCid");
				UserBaseInfo ub = IMOApp.getInstance().getUserManager()
						.getUserInfo(aboutCid, aboutUid);
				if (ub == null) {
					ub = new UserBaseInfo(aboutCid, aboutUid);
				}
				personView.setUser(ub);
			}

			if (!TextUtils.isEmpty(taskTitle)) {
				taskNameEdit.setText(taskTitle);
			}
			taskFile = bundle.getString("taskFile");
			voiceTime = bundle.getLong("voiceTime");
			voiceSendTime = bundle.getLong("voiceSendTime");
			voiceFromUid = bundle.getInt("voiceFromUid");
			from = bundle.getString("from");
			
			ArrayList msgs = (ArrayList)bundle.getSerializable("selected_msg");
			if (msgs != null && msgs.size() > 0) {
				loadSelectedMessages(msgs);
			}

		}
	}

	private long voiceTime;
	private long voiceSendTime;
	private int voiceFromUid;
	
	private void loadSelectedMessages(ArrayList msgs) {
		// The spinner is shown before parsing starts; parsing runs in AttachmentParseTask, which
		// is given this activity.
		showLoading();
		
		AttachmentParseTask parseTask = new AttachmentParseTask(this);
		
		parseTask.execute(msgs);
	}
	
	protected boolean isGroupChat() {
		return chatType == 2
				|| chatType == 3;
	}

	public void onMembersAdded() {

	}

	int groupId;

	private void addUsers(List obtainPersons) {
		personView.setUsers(obtainPersons);
	}

	@Override
	protected void registerEvents() {

		// Every listener receives this activity and acts on it through its package-visible
		// members.
		titleBar.setLeftBtnListener(new TaskCreaterCancelClickListener(this));
		titleBar.setRightBtnListener(new TaskCreaterSubmitClickListener(this));
		
		taskNameEdit.addTextChangedListener(new TaskTitleTextWatcher(this));
		taskNameEdit
				.setOnFocusChangeListener(new TaskCreaterTitleFocusListener(this));

		deleteButton.setOnClickListener(new TaskCreaterTitleClearListener(this));
		personView.setOnAddClickListener(new TaskCreaterPersonClickListener(this));
		setTimeLayout.setOnClickListener(new TaskCreaterActionClickListener(this));
		taskDescLayout.setOnClickListener(new TaskDescOpenClickListener(this));
		deleteFileButton.setOnClickListener(new TaskInputClickListener(this));
		
		personView.setOnCountChangeListener(new PersonChangeListener(this));
	}

	final void onAddMemberClick() {
		startSelectPerson();
	}

	private void startSelectPerson() {
		Intent intent = new Intent(TasKCreaterFragmentActivity.this,
				SelectRecentlyContactActivity.class);
		intent.putExtra("canChooseSelf", true);
		intent.putExtra("title", "添加执行者");
		// The current executors are passed as the preselection so that the picker opens with them
		// ticked.
		List selectedList = personView.getUsers();
		List ids = new ArrayList();
		intent.putExtra("selectingObj", (ArrayList) selectedList);
		intent.putExtra("listData1Cat", false);
		intent.putExtra("listData2Cat", false);
		
		if (chatType == 2) {
			intent.putExtra("nonCatTitle", "群成员");
		} else if (chatType == 3) {
			intent.putExtra("nonCatTitle", "多人会话成员");
		} else {
			intent.putExtra("nonCatTitle", "星标联系人");
			intent.putExtra("catTitle", "最近联系人");
		}
		CmdCreateTask req = new CmdCreateTask();
		req.setGroupId(groupId);
		req.setChatType(chatType);

		// Only the key from ObjectStore goes into the intent; the command object itself stays in
		// that store.
		intent.putExtra("cmd", ObjectStore.getInstance().store(req));
		intent.putExtra("multiSelect", true);
		intent.putExtra("validate", new LimitTwentyValidator());

		if (ServerConfig.isConnType0()) {
			intent.putExtra("SecEntryMask", 3);
		} else {
			intent.putExtra("SecEntryMask", 0);
		}

		// The result returns to onActivityResult as request 100.
		startActivityForResult(intent, 100);
	}

	protected void sendTask() {
		// && binds tighter than ||: a send is refused while a submit is in flight, or when a voice
		// file is set and the task manager reports it cached.
		if (submitting || hasVoiceFile() && hasTaskFileCached(taskFile)) {
			ToastUtil.showToast(getApplicationContext(),
					getResources().getString(R.string.task_request_send_wait));
			return;
		}

		if (taskRequest == null) {
			taskRequest = new Task();
		}

		taskRequest.setCid(NetworkConstants.cid);
		taskRequest.setUid(NetworkConstants.uid);
		taskRequest.setSendTime(sendTime);
		taskRequest.setDesc(taskDesc);
		taskRequest.setTitle(taskTitle);

		// 添加日志
		if (!TextUtils.isEmpty(taskTitle)) {
			logClientEvent("task_create_with_title");
		}

		String taskDate = timeText.getText().toString();
		if (!TextUtils.isEmpty(taskDate)) {
			// The deadline is sent in seconds at the start of the chosen day, and only when a date
			// is set.
			taskRequest.setDeadline(parseDateToSeconds(taskDate));
		}

		if (CAT_2.equals(ringType)) {
			taskRequest.setRingType(1);
			taskRequest.setRingUid(Integer.valueOf(aboutUid));
		} else {
			taskRequest.setRingType(0);
		}

		UserBaseInfo fromUser = IMOApp.getInstance().getUserManager()
				.getUserInfo(NetworkConstants.cid, NetworkConstants.uid);
		taskRequest.setCreatorName(fromUser.getName()); // 发布者姓名
		taskRequest.setCreatorAvatar(fromUser.getAvatar()); // 发布者头像

		taskRequest.setExecutors(personView.getUsers());

		// The peer uid is read again from the intent; the event is logged only when the user
		// removed the peer from the executors.
		if (chatType == 1) {
			int aboutUid = this.getIntent().getExtras().getInt("aboutUid");
			boolean ok = taskRequest.containsExecutor(aboutUid);
			if (!ok) {
				logClientEvent("task_create_by_single_without_from_user");
			}
		}

		taskRequest.setMessages(selectedMsgs);

		// Without executors nothing is sent; the same rule keeps the send button disabled in
		// updateMemberCount.
		if (taskRequest.getExecutors().size() == 0) {
			showErrorDialog(getResources().getString(R.string.please_add_expired));
		} else {

			if (NetworkUtils.isNetworkAvailable(IMOApp.getInstance())) {
				if (TextUtils.isEmpty(taskFile)) {
					submitTaskRequest();
				} else {
					boolean exist = new File(taskFile).exists();
					if (!exist) {
						ConfirmDialog errorDialog = new ConfirmDialog(this);
						errorDialog.setMessage("语音文件不存在，无法转任务");
						errorDialog.show();
					} else {
						TeamplusManager taskMgr = IMOApp.getInstance().getTaskManager();
						TaskAttachment att = taskMgr
								.buildTaskAttachment(null, taskFile);

						att.setVoiceTime(voiceTime);
						// voiceSendTime arrives in milliseconds and is stored in seconds; for
						// example, 90500 becomes 90.
						att.setSendTime(voiceSendTime / 1000);

						att.setFileName("语音.amr");
	
						att.setFromUid(voiceFromUid);
						taskRequest.addAttachment(att);	
						// The task is not created here; the upload is started and the spinner
						// stays up until the upload result comes back.
						taskMgr.uploadAttachment(att);
						showLoading();
					}
				}
			} else {
				ToastUtil.showCustomToastView(getApplicationContext(),
						"出错了", "网络出错请稍后再试", 0,
						false);
			}

		}

	}

	String taskFile;

	public boolean hasVoiceFile() {
		return !TextUtils.isEmpty(taskFile);
	}

	public boolean hasTaskFileCached(String taskFile) {
		TeamplusManager taskMgr = IMOApp.getInstance().getTaskManager();
		boolean cached = taskMgr.isTaskFileCached(null, taskFile);

		return cached;
	}

	final void submitTaskRequest() {
		// Set before createTask so that a second tap during the request only shows the wait toast.
		submitting = true;
		showLoading();

		taskManager.createTask(taskRequest);
	}

	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);

		switch (msg.what) {
		case 1: {
			if (taskTitle != null) {
				// Moves the cursor to the end of the title text.
				taskNameEdit.setSelection(taskTitle.length());
			}
		}
		}
	}

	/**
	 * 加载中
	 */
	WaitingDialog2 loadingDialog;

	public void showLoading() {
		// One dialog is created lazily and reused for every later show.
		if (loadingDialog == null) {
			loadingDialog = new WaitingDialog2(this);
			loadingDialog.setTextVisibility(8);
		}

		loadingDialog.show();
	}

	public boolean dismissLoading() {
		boolean dismissed = false;

		// The return value tells onKeyDown whether a back press was used up by closing the
		// spinner.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			dismissed = true;
		}

		return dismissed;
	}

	private void showErrorDialog(String msg) {
		ConfirmDialog errorDialog = new ConfirmDialog(this);
		errorDialog.setMessage(msg);
		errorDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, such as a cancelled picker, leave the screen unchanged.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 100) {

				// Only UserBaseInfo entries are kept, and setUsers replaces the whole executor
				// list instead of appending to it.
				ArrayList selected = data.getParcelableArrayListExtra("selectData");
				ArrayList users = new ArrayList();

				for (Object obj : selected) {
					if (obj instanceof UserBaseInfo) {
						users.add((UserBaseInfo) obj);
					}
				}

				if (users != null) {
					addUsers(users);
					onMembersAdded();
				}
			} else if (requestCode == 101) {
				ArrayList msgs = (ArrayList) data
						.getSerializableExtra("taskMsg");
				setSelectedMsgs(msgs);
			} else if (requestCode == 102) {
				taskDesc = data.getStringExtra("desc");
				taskDescText.setText(taskDesc);
			}

			break;
		}

	}

	private void setSelectedMsgs(List msgs) {
		// Clearing before copying makes each result replace the previous messages; the list object
		// itself stays the same.
		selectedMsgs.clear();
		selectedMsgs.addAll(msgs);
	}

	/**
	 * The messages parsed from the chat become the task's background; the count is shown.
	 */
	final void updateNewAttachments(List<TaskBackground> attachments) {
		setSelectedMsgs(attachments);
		msgCountText.setText(String.valueOf(selectedMsgs.size()));
	}

	/**
	 * The voice attachment is uploaded (event 42): now the task itself is sent.
	 */
	final void onAttachmentUploaded() {
		submitTaskRequest();
	}

	/**
	 * Called once the create tip has been shown: false stores the flag so it is not shown again.
	 */
	final void setImageDisabled(boolean disabled) {
		saveCreateTipFlag(disabled);
	}

	@Override
	protected void bindEvents() {
		// The method names are passed as strings, so they must stay the same as onCreateTask and
		// onGetTaskNotify; unBindEvents removes both registrations.
		IMOApp.getInstance().getTaskManager().taskResponseCallbacks.register(this, "onCreateTask");
		IMOApp.getInstance().getTaskManager().taskErrorCallbacks.register(this, "onGetTaskNotify");
	}

	@Override
	protected void unBindEvents() {
		IMOApp.getInstance().getTaskManager().taskResponseCallbacks.unregister(this);
		IMOApp.getInstance().getTaskManager().taskErrorCallbacks.unregister(this);
	}

	public void onCreateTask(Integer key, TaskSnapshot resp) {
		// The callback can arrive off the UI thread, so the result is handled in a Runnable on the
		// UI thread.
		runOnUiThread(new TaskCreateResultRunnable(this, key, resp));
	}

	public void onGetTaskNotify(Integer key, IndexedTask task) {
		// The task id arrives in the data title: this screen's voice note has none yet, an upload to
		// a made task (another screen's) is not this screen's and must not send its task again.
		if (task.getTask().getTitle() != null)
			return;
		runOnUiThread(new UploadResultRunnable(this, key));
	};

	/**
	 * 按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key stops the system from also closing the screen.
		boolean terminate = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// With a title typed, the user must confirm first; with no title, the first press only
			// closes a showing spinner, and a later press finishes with RESULT_OK and the original
			// intent.
			if (!isTitleEmpty()) {
				showExitConfirm();
				
			} else {
				if(dismissLoading()){
					
				}else{
					onExitCleanup();

					setResult(RESULT_OK, getIntent());

					logClientEvent("task_cancel_create");
					finish();
				}
			}		
		} else {
			terminate = super.onKeyDown(keyCode, event);
		}

		return terminate;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void installViews() {
		setContentView(R.layout.activity_task);
		sourceFlag = 4L;

		taskManager = IMOApp.getInstance().getTaskManager();
		// Callbacks are registered before any view work is done.
		bindEvents();

		titleBar = (TitleBar) findViewById(R.id.view_titilebar);

		rootLayout = (LinearLayout) findViewById(R.id.ll_task_root);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		personView = (PersonView) findViewById(R.id.view_person);
		taskNameEdit = (EditText) findViewById(R.id.et_task_name);

		setTimeLayout = findViewById(R.id.ll_set_time);

		timeText = (TextView) findViewById(R.id.tv_time);
		timeText.setTextColor(Color.rgb(34, 169, 253));

		timeDescText = (TextView) findViewById(R.id.tv_time_desc);
		msgCountText = (TextView) findViewById(R.id.tv_msg_count);

		titleBar.showLeftAndCenter("", "发起任务");
		titleBar.setBtnLeftText("取消");

		titleBar.setRightContent("发起");
		titleBar.setBtnRightTextColorSelector(R.color.task_create_text_selector);
		titleBar.setRightRes(R.color.title_bar_bg);

		taskDescLayout = (LinearLayout) findViewById(R.id.ll_task_desc);
		taskFileLayout = (LinearLayout) findViewById(R.id.ll_task_file);

		deleteFileButton = (Button) findViewById(R.id.bt_delete_file);
		memberCountText = (TextView) findViewById(R.id.tv_people_count);
		taskNameLayout = (LinearLayout) findViewById(R.id.ll_task_name);
		taskDescText = (TextView) findViewById(R.id.tv_task_desc);

		registerEvents();
		readIntentExtras();

		// taskFile is known only after readIntentExtras, so the attachment row's visibility is
		// decided here.
		if (!TextUtils.isEmpty(taskFile)) {
			taskFileLayout.setVisibility(View.VISIBLE);

			if (shouldShowCreateTip()) {
				// The tip is posted 200 ms later through the UI handler instead of being shown at
				// once.
				getMyUIHandler().postDelayed(new RefreshRunnable(this), 200);
			}
		} else {
			taskFileLayout.setVisibility(View.GONE);
		}

		updateMemberCount();
		// Logged last, after readIntentExtras has set chatType, so the event name matches the
		// source.
		logClientEvent(getCreateSource());
	}

	final boolean isTitleEmpty() {
		return TextUtils.isEmpty(taskTitle);
	}

	final void showExitConfirm() {
		ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(this);
		confirmCancelDialog.setMessage("确定退出此次编辑");
		confirmCancelDialog
				.setSureClickListener(new CancelCreateClickListener(this,
						confirmCancelDialog));
		confirmCancelDialog.show();
	}

	final void onExitCleanup() {
		getIntent();
	}

	@SuppressWarnings("deprecation")
	protected void showDatePicker() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog); // 创建Dialog并设置样式主题
		dialog.setContentView(R.layout.datepickerdialog);
		final MyDatePicker myDatePicker = (MyDatePicker) dialog
				.findViewById(R.id.datepicker_layout);
		myDatePicker.setMode(28);
		final TextView dataView = (TextView) dialog
				.findViewById(R.id.datepicker_date_and_weekday);
		Button btSure = (Button) dialog.findViewById(R.id.datepicker_btsure);
		RelativeLayout btCancel = (RelativeLayout) dialog
				.findViewById(R.id.rl_datepicker_btcancel);
		myDatePicker.setOnChangeListener(new DatePickerChangeListener(this, dataView));
		btSure.setOnClickListener(new DateConfirmClickListener(this, dialog));
		btCancel.setOnClickListener(new DateClearClickListener(this, dialog));

		dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		dialog.setOnKeyListener(new BackKeyListener(this, dialog));
		String date = timeText.getText().toString();

		// The picker starts from the date already chosen; if that text does not parse, it starts
		// from the device's current time.
		if (!TextUtils.isEmpty(date)) {
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd E");
			Calendar calendar = Calendar.getInstance();
			try {
				// If parsing fails, calendar keeps the current time.
				calendar.setTime(dfs.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			myDatePicker.setYear(calendar.get(Calendar.YEAR));
			myDatePicker.setMonth(calendar.get(Calendar.MONTH) + 1);
			myDatePicker.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		} else {
			Calendar calendar = Calendar.getInstance();
			// With no date chosen, the picker starts from the server's current time.
			calendar.setTimeInMillis(AppUtils.getServerTimeMillis());
			myDatePicker.setYear(calendar.get(Calendar.YEAR));
			myDatePicker.setMonth(calendar.get(Calendar.MONTH) + 1);
			myDatePicker.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		}
		Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Example: on a 1080 px wide screen the dialog is 864 px wide.
		lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(lp);
		if (!dialog.isShowing())
			dialog.show();
	}

	public long parseDateToSeconds(String dateToSeconds) {

		Calendar calendar = Calendar.getInstance();
		try {
			// The pattern has no time fields, so the parsed value is midnight of that day in the
			// default time zone; if parsing fails, the current time is used.
			calendar.setTime(dateFormat.parse(dateToSeconds));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Milliseconds are truncated to whole seconds; for example, 1234567 ms becomes 1234.
		long result = calendar.getTimeInMillis() / 1000;

		return result;
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit goes through finish, so this call asks the task manager to cancel uploads
		// however the screen was closed.
		IMOApp.getInstance().getTaskManager().cancelUploads();
	}
}
