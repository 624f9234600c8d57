/*
 * Lets the user compose a work meeting: a subject, a participant list with the current user always
 * first, an all-members checkbox and an open/closed toggle, then sends it through the work meeting
 * manager's ringToUsers. The participant list comes either from the launching intent or back from
 * SelectRecentlyContactActivity under request code 100. The send is asynchronous: submitting
 * blocks repeat sends until onRingToUsers, bound by name in onSetupExtras and unbound in
 * onPreDestroy, reports the result and hands it to a UI-thread runnable. All user input reaches
 * this class through the listener objects attached in onInitData.
 */
package com.elretor.module.workmeeting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.FragmentAbsAcitvity;
import com.elretor.common.CommonConfig;
import com.elretor.task.IdGenerator;
import com.elretor.corp.ObjectStore;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.SelectPersonAction;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.validator.MeetingLimitValidator;
import com.elretor.module.selectperson.validator.SelectValidator;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.templus.task.Task;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.CalendarUtils;
import com.elretor.util.DateTimePickerDialog;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.PersonView;
import com.elretor.view.SettingItemView;
import com.elretor.view.TitleBar;
import com.elretor.view.WaitingDialog2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorkMetCreaterActivity extends FragmentAbsAcitvity {
    
    void trackEvent(String event) {
        IMOApp.getApp().reportEvent("client_event", event);
    }
    
    private TitleBar titleBar2;
    Button deleteButton;
    private PersonView personView;
    EditText subjectEdit;
    private View startTimeLayout;
    TextView startTimeText;
    TextView titleCountText;
    /**
     * Set only from the "groupId" intent extra, -1 when absent; passed both as the picker limit
     * and as the meeting's group.
     */
    private int groupId;
    private WaitingDialog2 loadingDialog;
    
    private long createTime = IdGenerator.nextIntId();
    /**
     * True from createMeeting until onRingToUsers; while true, submitMeeting shows a wait toast
     * instead of sending again.
     */
    private boolean submitting = false;
    private Task requestHandle = null;
    /**
     * Stays 0 unless the launching intent carries extras; forwarded as the picker mode and the
     * meeting's chat type.
     */
    private int chatType = 0;
    SettingItemView openTypeView;
    private LinearLayout selectAllLayout;
    CheckBox selectAllCheckBox = null;
    
    @Override
    @SuppressLint("ResourceAsColor")
    protected void onInitViews() { 
        setContentView(R.layout.activity_work_met);
        titleBar2 = (TitleBar) findViewById(R.id.view_titilebar);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        selectAllCheckBox = (CheckBox)findViewById(R.id.checkbox_all);
        selectAllLayout = (LinearLayout)findViewById(R.id.ll_select_all);
        personView = (PersonView) findViewById(R.id.view_person);
        personView.setAddLabelString(
                getResources().getString(R.string.add_joiner));
        personView.setCanDeleteOwn(false);
        subjectEdit = (EditText) findViewById(R.id.et_task_name);
        startTimeLayout = findViewById(R.id.ll_startTime);
        startTimeText = (TextView) findViewById(R.id.tv_startTime_v);
        titleCountText = (TextView) findViewById(R.id.tv_work_meet_title_count);
        // Shows the configured maximum title length in parentheses, before any text has been
        // typed.
        titleCountText.setText("(" + getResources().getInteger(R.integer.work_meeting_title_max_length) + ")");
        titleBar2.setTitleContent("", getResources().getString(R.string.create_meet));
        titleBar2.setBtnLeftText(getResources().getString(R.string.cancel));
        titleBar2.setRightContent(getResources().getString(R.string.create_workmeeting));
        titleBar2.setBtnRightTextColor(R.color.white);
        titleBar2.setRightRes(R.color.title_bar_bg);
        titleBar2.setRightBtnEnabled(true);
        openTypeView = (SettingItemView)findViewById(R.id.create_workmeeting_opentype);
         // Listeners are attached only after every view above has been found, and before the
         // intent extras fill the person view.
         onInitData();
        readIntentExtras();
    }
    
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chatType = extras.getInt("chatType");
            // Read from the intent directly, so a missing extra falls back to -1 rather than the
            // Bundle default of 0.
            groupId = getIntent().getIntExtra(
                    "groupId", -1);
            @SuppressWarnings("unchecked")
            ArrayList<Parcelable> uservaluesjList = getIntent()
                    .getParcelableArrayListExtra(
                            "default_persons");
            if (uservaluesjList != null) {
                List<UserBaseInfo> persons = new ArrayList<UserBaseInfo>();
                for (Parcelable parcelable : uservaluesjList) {
                    // Every element must be a UserBaseInfo; any other Parcelable makes this cast
                    // throw.
                    UserBaseInfo person = (UserBaseInfo) parcelable;
                    persons.add(person);
                }
                addDefaultPersons(persons);
            }
        }
    }

    @Override
    protected void onInitData() {
        titleBar2.setLeftBtnListener(new CreaterConfirmClickListener(this));
        subjectEdit.addTextChangedListener(new TitleTextWatcher(this));
        subjectEdit.setOnClickListener(new TitleClickListener(this));
        subjectEdit.setOnFocusChangeListener(new TitleFocusListener(this));
        deleteButton.setOnClickListener(new TitleClearClickListener(this));
        personView.setOnAddClickListener(new PersonClickListener(this));
        startTimeLayout.setOnClickListener(new AppointmentTimeClickListener(this));
        titleBar2.setRightBtnListener(new CreaterSubmitClickListener(this));
        openTypeView.setOnClickListener(new ToggleClickListener(this));
        selectAllLayout.setOnClickListener(new SelectAllClickListener(this));
    }

    /**
     * 打开联系人
     */
    @SuppressWarnings("unchecked")
    final void openContactPicker() {
        // The action is parked in ObjectStore below and only its returned key travels in the
        // intent, as "cmd".
        SelectPersonAction appAction = new SelectPersonAction();
         SelectValidator validator = new MeetingLimitValidator();
         appAction.setLimit(groupId);
        appAction.setMode(chatType);
        Intent i = new Intent(this, SelectRecentlyContactActivity.class);
        String title = getResources().getString(R.string.select_member);
        i.putExtra("title", title);
        i.putExtra("multiSelect", true);
        i.putExtra("SecEntryMask", 0);
        // The picker allows at most 49 picks because the current user is passed separately as
        // "selected"; 49 plus self gives the 50 that onActivityResult accepts.
        i.putExtra("maxSelectCount", 49);
        i.putExtra("validate", validator);
        List<UserBaseInfo> selectdata = personView.getUsers();
        Iterator<UserBaseInfo> iterator = selectdata.iterator();
        // Self is removed from the "selecting" ids so it is only ever sent in the fixed "selected"
        // array.
        while (iterator.hasNext()) {
            UserBaseInfo user = iterator.next();
            if (user.getUid() == NetworkConstants.selfUid) {
                iterator.remove();
            }
        }
        if (selectdata != null && !selectdata.isEmpty()) {
            long[] selecting = new long[selectdata.size()];
            for (int index = 0; index < selectdata.size(); index++) {
                selecting[index] = selectdata.get(index).getId();
            }
            i.putExtra("selecting", selecting);
        }
        long[] selected = new long[1];
        selected[0] = IMOApp.getApp().getUserManager()
                        .fetchUserBaseInfo(NetworkConstants.selfCid,
                        		NetworkConstants.selfUid)
                        .getId();
        i.putExtra("selected", selected);
        // 1+以下参数控制多选对话框的展示
        i.putExtra("listData1Cat", true);
        i.putExtra("listItemWithCheckBox", true);
        i.putExtra("cmd", ObjectStore.getInstance().store(appAction));
        i.putExtra("excludeSelf", false);
        i.putExtra("searchSource", true);
        // Request code 100 must match the check in onActivityResult, or the picked people are
        // ignored.
        startActivityForResult(i, 100);
    }
    
    protected void submitMeeting() {
        // Checks run in order: an empty subject wins first, then the participant count, then the
        // in-flight guard.
        if (TextUtils.isEmpty(subject)) {
            showTip(getResources().getString(R.string.meet_subject));
        } else if (!selectAllCheckBox.isChecked() && (personView.getUsers() == null || personView.getUsers().size() == 1)) {
            showTip(getResources().getString(R.string.please_add_joiner));
        } else {
            if (submitting) {
                ToastUtil.showLongToast(getApplicationContext(),
                        getResources()
                                .getString(R.string.task_request_send_wait));
                return;
            }
            createMeeting();
        }
    }
    
    private void createMeeting() {
        // Set before the request is sent so that a second tap during the network round trip is
        // caught by submitMeeting.
        submitting = true;
        // Despite its name, initViews only shows the waiting dialog here.
        initViews();
        List<Map<String, Object>> targetList = new ArrayList<Map<String, Object>>();
        for (UserBaseInfo p : (List<UserBaseInfo>) personView.getUsers()) {
            Map<String, Object> innerMap = new HashMap<String, Object>();
            innerMap.put("cid", p.getCid());
            innerMap.put("uid", p.getUid());
            targetList.add(innerMap);
        }
        // The toggle maps to the request flag: checked sends 1, unchecked sends 0, and each branch
        // reports its own tracking event.
        int isClose = 1;
		if (openTypeView.isChecked()) {
			trackEvent(AppUtils
					.getEnumName(CommonConfig.TrackEvent.work_chat_meeting_and_bell_choose_close_meeting_account));
		} else {
			trackEvent(AppUtils
					.getEnumName(CommonConfig.TrackEvent.work_chat_meeting_and_bell_choose_open_meeting_account));
		}
		if (!openTypeView.isChecked()) {
			isClose = 0;
		}
        // The start time is sent in whole seconds; for example 90,500 ms becomes 90 after integer
        // division.
        IMOApp.getApp().getWorkMeetingManager().ringToUsers(chatType, groupId, 0, startTimeMillis / 1000, subject,
                targetList, selectAllCheckBox.isChecked(), isClose);
    }
    
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 1: {
                if (subject != null) {
                    // Message 1 moves the cursor to the end of the current subject text.
                    subjectEdit.setSelection(subject.length());
                }
                break;
            }
        }
    }
    
    String subject;
    public void initViews() {
        // The dialog is built once and reused; later calls only show it again, and hideLoading
        // dismisses it without dropping it.
        if (loadingDialog == null) {
            loadingDialog = new WaitingDialog2(this, getResources().getString(
                    R.string.waiting));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }
    
    final void showTip(String tipContent) {
        ConfirmDialog tipDialog = new ConfirmDialog(this);
        tipDialog.setMessage(tipContent);
        tipDialog.show();
    }
    
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理选择返回
        if (RESULT_OK == resultCode && 100 == requestCode) {
        	// Each result list is rebuilt from scratch with self at index 0, followed by the
        	// picked UserBaseInfo entries; other Parcelable types are skipped.
        	ArrayList<Parcelable> selectdata = data.getParcelableArrayListExtra("selectData");
        	List<UserBaseInfo> person =   new ArrayList<UserBaseInfo>();
        	person.add(IMOApp.getApp().getUserManager()
                    .fetchUserBaseInfo(NetworkConstants.selfCid,
                    		NetworkConstants.selfUid));
            for (Parcelable parcelable : selectdata) {
                if (parcelable instanceof UserBaseInfo) {
                	UserBaseInfo em = (UserBaseInfo) parcelable;
                    person.add(em);
                }
            }
            // For example, 49 picks plus self gives 50 and is accepted, while 50 picks gives 51,
            // shows the limit tip and leaves the current list unchanged.
            if (person.size() > 50) {
                showTip(getResources().getString(R.string.number_limit_meet));
                return;
            }
            addDefaultPersons(person);
        }
    }
    
    private void addDefaultPersons(List<UserBaseInfo> persons) {
        personView.setUsers(persons);
    }
    
    /**
     * Invoked through ringUsersCallback under the bound name "onRingToUsers", so renaming it
     * breaks the binding; it may run off the UI thread, hence runOnUiThread.
     */
    public void onRingToUsers(Integer folwId, Integer resultCode) {
        AppLog.logError("createMeeting", "onRingToUsers,ret=" + resultCode);
        submitting = false;
        // Result code 0 means success and closes the screen; any other code goes to
        // SendErrorRunnable with that code.
        if (resultCode.intValue() == 0) {
            runOnUiThread(new CreaterCloseRunnable(this));
        } else {
        	runOnUiThread(new SendErrorRunnable(this, resultCode.intValue()));
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
         // Unbinds the result callback so no later result is routed to this destroyed activity.
         onPreDestroy();
    }
    
    @Override
    protected void onSetupExtras() {
        IMOApp.getApp().getWorkMeetingManager().ringUsersCallback.bind(this,"onRingToUsers");
    }
    
    @Override
    protected void onPreDestroy() {
        IMOApp.getApp().getWorkMeetingManager().ringUsersCallback.unbind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first back press is handled; held-key repeats are consumed with no action,
        // because result stays true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // With no subject typed, nothing is lost, so the screen closes without asking.
            if (isSubjectEmpty()) {
                finish();
            } else {
                showExitConfirm();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    final boolean isSubjectEmpty() {
        return TextUtils.isEmpty(subject);
    }
    
    final void showExitConfirm() {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(this);
        String tipContent = "确定退出此次编辑";
        dialog.setMessage(tipContent);
        // The confirm button's listener gets the dialog itself so it can dismiss it.
        dialog.setSureClickListener(new DialogDismissClickListener(this,dialog));
        dialog.show();
    }
    
    long startTimeMillis = 0L;
    
    protected void showPersonRemoveDialog() {
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, getResources().getString(R.string.remove),null);
        // The dialog's selection is delivered to DateSetListener.
        dialog.setMode(31);
        dialog.setDateListener(new DateSetListener(this));
        dialog.show();
    }
    
    /**
     * Month, day, hour and minute are zero-padded to two digits, so a month of 3 prints as "03",
     * and the weekday is filled in as Chinese text.
     */
    private String dateFormat = "%4d年%02d月%02d日 星期%s %02d:%02d";
    boolean isEdited = false;
    
    void updateStartTime(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        int year = CalendarUtils.getYear(c);
        int month = CalendarUtils.getMonth(c);
        int day = CalendarUtils.getDayOfMonth(c);
        int dayOfWeek = CalendarUtils.getDayOfWeek(c);
        // A time already in the past is shown in red; any other time uses the normal gray text
        // color.
        if (timeMillis < System.currentTimeMillis()) {
            startTimeText.setTextColor(Color.RED);
        } else {
            startTimeText.setTextColor(getResources().getColor(
                    R.color.default_text_color_gray_white));
        }
        startTimeText
                .setText(String.format(dateFormat, year, month, day,
                        CalendarUtils.getChineseWeekday(dayOfWeek),
                        CalendarUtils.getHourOfDay(c),
                        CalendarUtils.getMinute(c)));
    }
    
}
