/*
 * Shows one schedule passed in the launching intent as a read-only detail page, with edit and
 * delete buttons offered only when the schedule's owner ids match the signed-in user's.
 * installViews binds the views and calls showScheduleDetails, which builds the repeat, reminder,
 * participant and time text from the schedule field. Editing round-trips through
 * CCalendarActivity, and the page is redrawn from the returned calendar. Deletion is confirmed in
 * a bottom dialog; its outcome reaches onDeleteSchedule through the calendar logic's taskParams
 * binding, which hands it to MyHandleMsg. finish() attaches the edited schedule as result code 3
 * whenever modified is set, and back navigation passes through it.
 */
package com.elretor.module.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.COuterSystemUser;
import com.elretor.common.CommonConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日程详情页
 */
public class ScheduleDetailsActivity extends AbsBaseActivity {

    // 日程标题
    private TextView titleText;
    // 日程地址
    private TextView addressText;
    // 开始时间
    private TextView startTimeText;
    // 结束时间
    private TextView endTimeText;
    // 重复方式
    private TextView repeatText;
    // 闹钟时间
    private TextView alarmText;
    // 参与人
    private TextView participantText;
    // 全天时间
    private TextView fullDayText;
    // 日程
    Schedule schedule;
    // 返回结果是否修改过，默认未修改
    private boolean modified;
    /**
     * Owner ids copied from the schedule in showScheduleDetails; both must equal
     * NetworkConstants.cid and NetworkConstants.uid for the edit and delete buttons to appear.
     */
    private int ownerCid;
    private int ownerUid;

    /**
     * Shared formatters: dateTimeFormat is used when a timed schedule spans days, dateFormat for a
     * date alone, and timeFormat for the HH:mm range of a same-day timed schedule; the E pattern
     * adds the weekday name in the default locale.
     */
    private final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 E HH:mm", Locale.getDefault());
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 E", Locale.getDefault());
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private TextView themeText;
    // 编辑按钮
    private TextView editText;

    /**
     * Row containers toggled by showScheduleDetails; endTimeLine is hidden for a full-day schedule
     * that starts and ends on the same day.
     */
    private View startTimeLine;
    private View endTimeLine;
    private View repeatLine;
    private View participantLine;
    private View fullDayLine;

    /**
     * Left-hand label views; all of them, together with the edit and delete buttons, are hidden
     * when no schedule extra is present.
     */
    private TextView startTimeLeft;
    private TextView endTimeLeft;
    private TextView repeatLeft;
    private TextView participantLeft;
    private TextView alarmLeft;
    private TextView deleteButton;

    @Override
    protected void installViews() {
        // A missing intent ends the activity before any layout is set, so none of the view fields
        // are assigned afterwards.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        setContentView(R.layout.schedule_details);
        themeText = (TextView) findViewById(R.id.tv_theme);
        editText = (TextView) findViewById(R.id.tv_edit);

        titleText = (TextView) findViewById(R.id.tv_title);
        addressText = (TextView) findViewById(R.id.tv_address);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        repeatText = (TextView) findViewById(R.id.tv_repeat_time);
        participantText = (TextView) findViewById(R.id.tv_participant);
        fullDayText = (TextView) findViewById(R.id.tv_fullday);
        fullDayLine = findViewById(R.id.full_day_line);

        alarmText = (TextView) findViewById(R.id.tv_alarm);

        startTimeLine = findViewById(R.id.ll_st_line);
        endTimeLine = findViewById(R.id.ll_et_line);
        repeatLine = findViewById(R.id.ll_rt_line);
        participantLine = findViewById(R.id.ll_p_line);

        startTimeLeft = (TextView) findViewById(R.id.tv_st_left);
        endTimeLeft = (TextView) findViewById(R.id.tv_et_left);
        repeatLeft = (TextView) findViewById(R.id.tv_r_left);
        participantLeft = (TextView) findViewById(R.id.tv_p_left);
        alarmLeft = (TextView) findViewById(R.id.tv_a_left);

        deleteButton = (TextView) findViewById(R.id.tv_del_schedule);
        themeText.setText("日程详情");

        // The schedule extra may be absent; showScheduleDetails then takes its else branch and
        // hides the labels and buttons.
        schedule = (Schedule) intent.getSerializableExtra("schedule");

        // Of these extras, showScheduleDetails reads only the participant string; the title,
        // address and times it shows come from the schedule object.
        showScheduleDetails(intent.getStringExtra("schedule_title"),
                intent.getStringExtra("address"),
                intent.getStringExtra("start_time"),
                intent.getStringExtra("end_time"),
                intent.getStringExtra("repeat_time"),
                intent.getStringExtra("participant"));

    }

    /**
     * Renders the schedule field into the views. onActivityResult calls it again after an edit
     * with every argument null, so the participant list is then rebuilt from the schedule alone.
     */
    private void showScheduleDetails(String scheduleTitle,
                   String address,
                   String startTimeParam,
                   String endTimeParam,
                   String repeatTimeParam,
                   String participant) {

        if (schedule != null) {
            ownerCid = schedule.getScid();
            ownerUid = schedule.getSuid();

            // if this is current user's schedule, enable edit and delete button.
            if (ownerCid == NetworkConstants.cid && ownerUid == NetworkConstants.uid) {
                editText.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                editText.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }

            String title = schedule.getTitle();
            String address_schedule = schedule.getRemark();
            String startTime = null;
            String endTime = null;

            String alarmTimeStr;
            String repeatTimeStr = "";
            // Repeat codes 2 to 6 map to daily, weekly, monthly, yearly and workdays; code 1 and
            // any unknown value both show 无.
            int repeatTimeInt = schedule.getRepeat();
            switch (repeatTimeInt) {
                case 1:
                    repeatTimeStr = "无";
                    break;
                case 2:
                    repeatTimeStr = "每天";
                    break;
                case 3:
                    repeatTimeStr = "每周";
                    break;
                case 4:
                    repeatTimeStr = "每月";
                    break;
                case 5:
                    repeatTimeStr = "每年";
                    break;
                case 6:
                    repeatTimeStr = "工作日";
                    break;
                default:
                    repeatTimeStr = "无";
                    break;
            }

            // 闹钟时间
            switch (schedule.getReminderTimeBefore()) {
                // The reminder offset is matched exactly against fixed values in seconds before
                // start; for example 900 gives 15分钟前. -1 and any value not listed show 无.
                case -1:
                    alarmTimeStr = "无";
                    break;
                case 0:
                    alarmTimeStr = "准时";
                    break;
                case 300:
                    alarmTimeStr = "5分钟前";
                    break;
                case 900:
                    alarmTimeStr = "15分钟前";
                    break;
                case 1800:
                    alarmTimeStr = "30分钟前";
                    break;
                case 3600:
                    alarmTimeStr = "1小时前";
                    break;
                case 54000:
                    alarmTimeStr = "1天前（上午9时）";
                    break;
                case 86400:
                    alarmTimeStr = "1天前";
                    break;
                case 140400:
                    alarmTimeStr = "2天前（上午9时）";
                    break;
                case 172800:
                    alarmTimeStr = "2天前";
                    break;
                case 572400:
                    alarmTimeStr = "1周前 (上午9时)";
                    break;
                case 1209600:
                    alarmTimeStr = "2周前";
                    break;
                default:
                    alarmTimeStr = "无";
                    break;
            }
            // The alarm text is written here, while the other fields are written together at the
            // end of this branch.
            alarmText.setText(alarmTimeStr);

            // 参与人
            List<UserBaseInfo> users = schedule.getUsers();
            // A null or literal "null" participant extra starts the list empty; a non-empty one
            // gets a trailing comma so that names can be appended after it.
            if (participant == null || "null".equals(participant)) {
                participant = "";
            } else if (!"".equals(participant)) {
                participant += ",";
            }

            // Each internal user's name is looked up through the user manager by uid and followed
            // by a comma.
            for (UserBaseInfo user : users) {
                String userName = IMOApp.getInstance().getUserManager().getUserName(user.getUid());
                participant += userName;
                participant += ",";
            }

            // Outer-system entries come back as plain objects and are cast to COuterSystemUser to
            // read their name.
            for (Object user : schedule.getOuterSystemUsers()) {
                participant += ((COuterSystemUser) user).name;
                participant += ",";
            }

            // Drops the single trailing comma. For example, extra "A" plus one user B builds
            // "A,B," and shows "A,B". An empty result is left untouched.
            if (participant != null && !"".equals(participant)) {
                participant = participant.substring(0, participant.length() - 1);
            }

            Calendar startTimeCalendar = Calendar.getInstance();
            // Stored times are multiplied by 1000L, so they are treated as seconds and the product
            // is computed as a long.
            startTimeCalendar.setTimeInMillis(schedule.getStartTime() * 1000L);
            Calendar endTimeCalendar = Calendar.getInstance();
            endTimeCalendar.setTimeInMillis(schedule.getEndTime() * 1000L);

            if (schedule.isFullDay()) {
                fullDayText.setVisibility(View.VISIBLE);
                fullDayLine.setVisibility(View.VISIBLE);
                startTime = dateFormat.format(startTimeCalendar.getTime());
                endTime = dateFormat.format(endTimeCalendar.getTime());
                // Start and end count as the same day when their year, month and day of year
                // match. A one-day full-day schedule then shows only the start date and hides the
                // end row.
                if ((startTimeCalendar.get(Calendar.YEAR) == endTimeCalendar.get(Calendar.YEAR)) &&
                        (startTimeCalendar.get(Calendar.MONTH) == endTimeCalendar.get(Calendar.MONTH)) &&
                        (startTimeCalendar.get(Calendar.DAY_OF_YEAR) == endTimeCalendar.get(Calendar.DAY_OF_YEAR))) {
                    startTimeLeft.setVisibility(View.GONE);
                    endTimeLine.setVisibility(View.GONE);
                } else {
                    startTimeLeft.setVisibility(View.VISIBLE);
                    endTimeLine.setVisibility(View.VISIBLE);
                }
            } else {
                fullDayText.setVisibility(View.GONE);
                fullDayLine.setVisibility(View.GONE);
                endTimeLine.setVisibility(View.VISIBLE);
                if ((startTimeCalendar.get(Calendar.YEAR) == endTimeCalendar.get(Calendar.YEAR)) &&
                        (startTimeCalendar.get(Calendar.MONTH) == endTimeCalendar.get(Calendar.MONTH)) &&
                        (startTimeCalendar.get(Calendar.DAY_OF_YEAR) == endTimeCalendar.get(Calendar.DAY_OF_YEAR))) {
                    startTime = dateFormat.format(startTimeCalendar.getTime());
                    // Same-day timed schedule: the date goes on the start row, and the end row
                    // shows a clock range such as 09:00-10:30.
                    endTime = timeFormat.format(startTimeCalendar.getTime()) + "-" + timeFormat.format(endTimeCalendar.getTime());
                    startTimeLeft.setVisibility(View.GONE);
                    endTimeLeft.setVisibility(View.GONE);
                } else {
                    // When a timed schedule spans days, both rows show the full date and time,
                    // with their left labels visible.
                    startTime = dateTimeFormat.format(startTimeCalendar.getTime());
                    endTime = dateTimeFormat.format(endTimeCalendar.getTime());
                    startTimeLeft.setVisibility(View.VISIBLE);
                    endTimeLeft.setVisibility(View.VISIBLE);
                }
            }

            // An empty title, start, end or repeat string leaves that view's previous text in
            // place, whereas participant is always written and is cleared when empty.
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            // The address row collapses entirely when the schedule has no remark.
            if (!TextUtils.isEmpty(address_schedule)) {
                addressText.setText(address_schedule);
                addressText.setVisibility(View.VISIBLE);
            } else {
                addressText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(startTime)) {
                startTimeText.setText(startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                endTimeText.setText(endTime);
            }
            if (!TextUtils.isEmpty(repeatTimeStr)) {
                repeatText.setText(repeatTimeStr);
            }
            if (!TextUtils.isEmpty(participant)) {
                participantText.setText(participant);
            } else {
                participantText.setText("");
            }
        } else {
            // With no schedule, labels and both buttons are hidden, and the text views keep
            // whatever the layout gave them.
            fullDayText.setVisibility(View.GONE);
            fullDayLine.setVisibility(View.GONE);
            startTimeLeft.setVisibility(View.GONE);
            endTimeLeft.setVisibility(View.GONE);
            repeatLeft.setVisibility(View.GONE);
            participantLeft.setVisibility(View.GONE);
            alarmLeft.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
        }
    }

    /**
     * Built lazily on the first delete tap and reused on later taps.
     */
    Dialog deleteDialog;

    /**
     * Inflates the delete confirmation dialog. The delete and cancel listeners both receive this
     * activity. The very large minimum width stretches the content to the widest the window
     * permits.
     */
    private void createDeleteDialog() {
        deleteDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.delete_schedule_dialog, null);
        dialogView.setMinimumWidth(10000);
        dialogView.findViewById(R.id.tv_delete_all).setOnClickListener(new ScheduleDeleteListener(this));
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new ScheduleCancelListener(this));
        // The window attributes anchor the dialog to the bottom edge with the given offsets, and
        // are applied through onWindowAttributesChanged before the content view is set.
        WindowManager.LayoutParams wl = deleteDialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;
        deleteDialog.onWindowAttributesChanged(wl);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setContentView(dialogView);
    }

    /**
     * 删除当前日程的请求ID
     */
    int requestId = -1;

    /**
     * Handles taps on the back, edit and delete views by view id; other ids are ignored.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                // Editing sends the schedule, converted to a calendar, under the bundle key
                // carlender. onActivityResult matches request code 1 to pick up the edited
                // calendar.
                intent = new Intent(this, CCalendarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("carlender", schedule.toCalendar());
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_del_schedule:
                // The tracking event is reported on every delete tap, before the dialog is built
                // or shown.
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_delete_schedule));
                if (deleteDialog == null) {
                    createDeleteDialog();
                }
                // The isShowing check keeps a repeat tap from calling show on a dialog that is
                // already visible.
                if (!deleteDialog.isShowing()) {
                    deleteDialog.show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void MyHandleMsg(Message msg) {
        // Messages that arrive after finishing has begun are dropped, including the call to the
        // superclass handler.
        if (!isFinishing()) {
            switch (msg.what) {
                // Code 1 is posted by onDeleteSchedule when the return code is zero.
                case 1:
                    HideWaitingDialog();
                    Toast.makeText(this, getResources().getString(R.string.result_del_schedule_success), Toast.LENGTH_SHORT).show();
                    // Cleared so that finish does not replace this result code 2 with the update
                    // result 3.
                    modified = false;
                    Intent intent = new Intent();
                    intent.putExtra("schedule_id", schedule.getScheduleId());
                    setResult(2, intent);
                    // The activity finishes 1000 ms later through ActivityFinisher, with the toast
                    // already shown and the result already set.
                    getMyUIHandler().postDelayed(new ActivityFinisher(this), 1000);
                    break;
                // Code 3 follows any non-zero return code. The waiting dialog shows the failure
                // text and hides after 1500 ms, while the page stays open.
                case 3:
                    ChangeWaitingDlgContent(IMOApp.getInstance()
                                    .getString(R.string.result_del_schedule_fail),
                            IMOApp.getInstance().getString(R.string.network_error));
                    HideWaitDlgDelayed(1500);
                    break;
                default:
                    break;
            }
            super.MyHandleMsg(msg);
        }
    }


    /**
     * Called through the taskParams binding set up in bindEvents, with a request id and a server
     * return code. Replies for other request ids are ignored. The outcome goes to the UI handler
     * as message 1 on zero and as message 3 otherwise.
     */
    public void onDeleteSchedule(Integer request, Integer retCode) {

        if (request == requestId) {
            switch (retCode) {
                case 0:
                    getMyUIHandler().sendEmptyMessage(1);
                    break;
                default:
                    getMyUIHandler().sendEmptyMessage(3);
                    break;
            }
        }
    }

    /**
     * Result code returned by finish when the schedule was edited, kept apart from the 2 sent
     * after a deletion.
     */
    private final static int UPDATE_SCHEDULE_RESULT = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Only request code 1 with RESULT_OK is handled; a null calendar extra leaves the
                // page as it was.
                if (resultCode == RESULT_OK) {
                    CCalendar mCalendar = data.getParcelableExtra("calendar");

                    if (mCalendar != null) {
                        // Replacing the field and setting modified makes the later finish return
                        // the edited schedule to the caller.
                        schedule = Schedule.fromCalendar(mCalendar);
                        modified = true;
                        showScheduleDetails(null, null, null, null, null, null);
                    }


                }
                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void bindEvents() {
        // Registers onDeleteSchedule by name on the calendar logic's taskParams; unBindEvents
        // removes the same registration.
        IMOApp.getInstance().getCalendarLogic().taskParams.bind(this, "onDeleteSchedule");
        super.bindEvents();
    }

    @Override
    protected void unBindEvents() {
        IMOApp.getInstance().getCalendarLogic().taskParams.unbind(this);
        super.unBindEvents();
    }

    @Override
    public void finish() {
        // setResult has to run before super.finish for the caller to receive code 3 together with
        // the schedule id and the full edited schedule.
        if (modified) {
            Intent intent = new Intent();
            intent.putExtra("schedule_id", schedule.getScheduleId());
            intent.putExtra("schedule", schedule);
            setResult(UPDATE_SCHEDULE_RESULT, intent);
            AppLog.logError("ScheduleDetailsActivity", "已经被编辑过了！" + schedule);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Routed through finish so the edited-schedule result is attached on back as well.
        finish();
    }
}
