/*
 * Screen for creating a new schedule entry or editing an existing one, passed in through the
 * intent bundle. installViews fills the form from that entry, or builds a fresh entry with default
 * times, reminder and the current user as attendee. The shared `calendar` object is the working
 * copy, and the time, full-day and reminder helpers write into it. Save results arrive through
 * callbacks bound by method name in bindEvents. Those callbacks post messages to MyHandleMsg,
 * which updates the waiting dialog on the UI handler and returns the entry to the caller on
 * success.
 */
package com.elretor.module.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.COuterSystemUser;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.CSimpleChooseAdapter;
import com.elretor.util.CSimpleChooseAdapter.ChooseItem;
import com.elretor.util.CalendarUtils;
import com.elretor.util.InputMethodUtil;
import com.elretor.view.PersonView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

/**
 * 创建/编辑日程的界面
 */
public class CCalendarActivity extends AbsBaseActivity{

    private Button cancelButton = null; // 取消按钮
    private TextView titleView = null; // 标题
    private Button saveButton = null; // 保存按钮
	/**
	 * Text edited here becomes the schedule title; its length is shown in inputCountView.
	 */
	EditText contentEdit = null;  //内容编辑框
    /**
     * Clears the content text; it is visible only while the content is not blank.
     */
    Button deleteButton = null; //删除按钮
    CheckBox fullDayCheck = null; // 全天按钮


    private TextView startTimeView = null; // 开始时间
    private TextView endTimeView = null; // 结束时间
    private TextView repeatView = null; // 重复
    private TextView reminderView = null; // 提醒

    TextView repeatValueView = null;
    TextView reminderValueView = null;
    PersonView attendeesView = null; // 与会者


    private LinearLayout reminderLayout = null;
    private LinearLayout repeatLayout = null;
    private LinearLayout fullDayLayout = null;
 
    /**
     * Working copy of the schedule; every form change and save uses this object, with times kept
     * in seconds since the epoch.
     */
    CCalendar calendar = null;
    /**
     * Copy taken when an existing entry is loaded, compared against `calendar` after a successful
     * modify to decide whether a result is returned.
     */
    CCalendar originalCalendar = null;

    /**
     * True when editing a loaded entry; the save callbacks also set it once a save succeeds.
     */
    boolean isModify = false;

    /**
     * Request id the save callbacks must match; a callback with any other clientId is ignored.
     */
    int pendingRequestId = 0;

    /**
     * Day the new schedule should fall on, in milliseconds; installViews merges it with the
     * current time of day.
     */
    private long selectedDate = System.currentTimeMillis(); // 选中的日期

    
    /**
     * Created once by showBottomDialog and reused; each call only changes its title and button
     * listeners.
     */
    Dialog bottomDialog = null;
    CSimpleChooseAdapter dialogAdapter = null;
    private Button dialogCancelButton = null;
    private Button dialogSaveButton = null;
    private TextView dialogTitleView = null;
    private ListView dialogListView = null;

    /**
     * ChooseItem entries whose values are reminder offsets in seconds; rebuilt by
     * initReminderOptions or initAllDayReminderOptions depending on the full-day state.
     */
    ArrayList reminderOptions = new ArrayList();
    /**
     * Kept in repeat-type order 2 to 6, so a repeat type maps to index repeatType-2.
     */
    ArrayList repeatOptions = new ArrayList();
    
    /**
     * Arguments are year, month (1-based), day, weekday name, hour, minute.
     */
    private String dateTimeFormat = "%4d年%02d月%02d日 星期%s %02d:%02d";
    private String dateFormat = "%4d年%02d月%02d日 星期%s";
    
    TextView inputCountView ;
    
    
    /**
     * Binds views, then fills them either from the entry in the intent bundle (edit mode) or from
     * defaults (create mode).
     */
    @Override
    protected void installViews() {

        setContentView(R.layout.activity_create_edit_carlender);

        LinearLayout toolBar = (LinearLayout)findViewById(R.id.ll_TitleBar);
        cancelButton = (Button)toolBar.findViewById(R.id.btn_left);
        saveButton = (Button)toolBar.findViewById(R.id.btn_right);
        titleView = (TextView)toolBar.findViewById(R.id.tv_center);

        RelativeLayout contentLayout = (RelativeLayout)findViewById(R.id.rl_et_content);
        contentEdit = (EditText)contentLayout.findViewById(R.id.et_content);
        deleteButton = (Button)contentLayout.findViewById(R.id.btn_delete);


        fullDayLayout = (LinearLayout)findViewById(R.id.ll_full_day);
        
        fullDayCheck = (CheckBox)fullDayLayout.findViewById(R.id.checkbox_right);
        startTimeView = (TextView)findViewById(R.id.tv_startTime_v);
        endTimeView = (TextView)findViewById(R.id.tv_endTime_v);
        
        repeatView = (TextView)findViewById(R.id.tv_repeat_v);
        repeatValueView = (TextView)findViewById(R.id.tv_repeat_v2);
        repeatLayout = (LinearLayout)findViewById(R.id.ll_repeat);
        reminderView = (TextView)findViewById(R.id.tv_reminder_v);
        reminderValueView = (TextView)findViewById(R.id.tv_reminder_v2);
        reminderLayout = (LinearLayout)findViewById(R.id.ll_reminder);

        attendeesView = (PersonView)findViewById(R.id.personView1);
        
        inputCountView = (TextView)findViewById(R.id.tv_input_count);

        attendeesView.setAddLabelString(getResources().getString(R.string.add_attenders));
        cancelButton.setText(R.string.cancel);
        saveButton.setText(R.string.save);

        //------------------------初始化界面数据------------------------------//
        Intent intent = getIntent();
        // The entry sits under the key "carlender" inside a Bundle stored as the "bundle" extra;
        // when it is absent the screen creates a new schedule.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            calendar = bundle.getParcelable("carlender");
            // Snapshot of the loaded entry, taken before any edits, for the change check after a
            // modify.
            originalCalendar = new CCalendar(calendar);
        }
        
        // If no "selected_date" extra is passed, selectedDate equals now and is left unchanged.
        long now = System.currentTimeMillis();
        selectedDate = intent.getLongExtra("selected_date", now);
        // Keeps the selected day but takes the hour and minute from now, with seconds set to 2.
        // Example: selected day March 5 and current time 14:20 gives March 5 14:20:02.
        if (now != selectedDate) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(selectedDate);
            int selectedYear = CalendarUtils.getYear(cal);
            int selectedMonth = CalendarUtils.getMonth(cal);
            int selectedDay = CalendarUtils.getDayOfMonth(cal);
            
            cal.clear();
            cal.setTimeInMillis(now);
            int hour = CalendarUtils.getHourOfDay(cal);
            int minute = CalendarUtils.getMinute(cal);
            
            cal.clear();
            // Calendar months are 0-based while CalendarUtils.getMonth is used here as 1-based,
            // hence the minus one.
            cal.set(selectedYear, selectedMonth - 1, selectedDay, hour, minute, 2);
            selectedDate = cal.getTimeInMillis();
        }
        
        String every = IMOApp.getInstance().getString(R.string.every);
        String day = IMOApp.getInstance().getString(R.string.day);
        String week = IMOApp.getInstance().getString(R.string.week);
        String month = IMOApp.getInstance().getString(R.string.month);
        String year = IMOApp.getInstance().getString(R.string.year);
        String workday = IMOApp.getInstance().getString(R.string.workday);
        
        // 初始化重复事件选项
        ChooseItem item = new ChooseItem();
        item.setText(every+day);
        item.setValue(2);
        repeatOptions.add(item);
        
        item = new ChooseItem();
        item.setText(every+week);
        item.setValue(3);
        repeatOptions.add(item);
        
        item = new ChooseItem();
        item.setText(every+month);
        item.setValue(4);
        repeatOptions.add(item);
        
        item = new ChooseItem();
        item.setText(every+year);
        item.setValue(5);
        repeatOptions.add(item);
        
        item = new ChooseItem();
        item.setText(workday);
        item.setValue(6);
        repeatOptions.add(item);
        
        if (calendar != null) {
            isModify = true;
            titleView.setText(R.string.modify_carlender);
            
            contentEdit.setText(calendar.getTitle()); // 内容
            contentEdit.setSelection(contentEdit.getText().length());
            fullDayCheck.setChecked(calendar.isFullDay());
            // Full-day entries show dates only, so the time labels are rebuilt to match the stored
            // flag.
            updateTimeViews(calendar.isFullDay());

            // The reminder list must match the full-day state before the stored reminder offset is
            // looked up below.
            if (calendar.isFullDay()) {
                initAllDayReminderOptions();
            } else {
                initReminderOptions();
            }
            
            // 与会人
            ArrayList<UserBaseInfo> datas = new ArrayList<UserBaseInfo>(calendar.getUsers());
          
            // Outer-system users are converted to UserBaseInfo with name and account, so
            // PersonView shows them alongside internal attendees.
            for(int i=0; i<calendar.getOuterUsers().size(); i++){
            	UserBaseInfo info = new UserBaseInfo();
                info.setName(((COuterSystemUser)calendar.getOuterUsers().get(i)).name);
                info.setUserAccount(((COuterSystemUser)calendar.getOuterUsers().get(i)).account);
                datas.add(info);
            }
            
            attendeesView.addUsers(datas);
            
            String noData = getResources().getString(R.string.no_data_1);
            repeatValueView.setText(noData); // 初始化重复为－－无

            // Example: repeatType 4 gives index 2, the "every month" item. Type 1 keeps the "none"
            // text.
            if (calendar.getRepeatType() != 1) {
                item = (ChooseItem)repeatOptions.get(calendar.getRepeatType()-2);
                repeatValueView.setText(item.getText());
            }
            
            reminderValueView.setText(noData);
            // Finds the option whose offset equals the stored one; if none matches, the label
            // stays at "none".
            for(int i=0; i<reminderOptions.size(); i++) {
                int value = ((Integer)((ChooseItem)reminderOptions.get(i)).getValue()).intValue();
                if (value == calendar.getReminderBefore()) {
                    reminderValueView.setText(((ChooseItem)reminderOptions.get(i)).getText());
                }
            }
            
        } else {
            initReminderOptions();
            calendar = new CCalendar();
            calendar.setCreatorCid(NetworkConstants.cid);
            calendar.setCreatorUid(NetworkConstants.uid);

            titleView.setText(R.string.create_carlender);
            // setDefaultTime also resets the reminder to -1 and its label, so the 15-minute
            // default below must come after it.
            setDefaultTime();
            
            repeatValueView.setText(getResources().getString(R.string.no_data_1));

            ArrayList<UserBaseInfo> users = new ArrayList<UserBaseInfo>();
            UserBaseInfo myself = IMOApp.getInstance().getUserManager().getUserBaseInfo(NetworkConstants.uid);
            if (myself != null) {
                users.add(myself);
            }
            // A random client id is attached to the new entry.
            calendar.setClientId(UUID.randomUUID().toString());

            attendeesView.addUsers( users);
            
            // 默认的提前提醒时间设置为提前15分钟
            int idx = 2; // 15分钟提前提醒
            // Index 2 of the regular list holds 900 seconds, that is 15 minutes before.
            calendar.setReminderBefore(((Integer)((ChooseItem)reminderOptions.get(idx)).getValue()).intValue());
            reminderValueView.setText(((ChooseItem)reminderOptions.get(idx)).getText());
        }
        
        // Decides the clear button's initial visibility from the loaded or empty content.
        if (contentEdit.getText().toString().trim().length() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        
        if (!isModify) {
            // 300毫秒后自动弹出键盘
            getMyUIHandler().sendEmptyMessageDelayed(3, 300);
        }
    }

    /**
     * Fills reminderOptions for timed schedules with offsets in seconds from 0 (on time) up to
     * 1209600 (2 weeks). Clearing first lets the list be rebuilt when the full-day switch changes.
     */
    final void initReminderOptions() {
        String unimpededTip = IMOApp.getInstance().getString(R.string.ontime); //"准时";

        // 提前5分钟
        // 提前15分钟
        // 提前30分钟
        // 提前1小时
        // 提前1天
        // 提前2天
        // 提前2周
        String min = IMOApp.getInstance().getString(R.string.minute);
        String hour = IMOApp.getInstance().getString(R.string.hour);
        String day = IMOApp.getInstance().getString(R.string.day1);
        String before = IMOApp.getInstance().getString(R.string.before);
        String week = IMOApp.getInstance().getString(R.string.week);
        
        ArrayList list = reminderOptions;
        list.clear();
        
        ChooseItem item = new ChooseItem();
        item.setText(unimpededTip);
        item.setValue(0);
        list.add(item);
        
        item = new ChooseItem();
        item.setText("5"+min+before);
        item.setValue(300);
        list.add(item);

        item = new ChooseItem();
        item.setText("15"+min+before);
        item.setValue(900);
        list.add(item);

        item = new ChooseItem();
        item.setText("30"+min+before);
        item.setValue(1800);
        list.add(item);

        item = new ChooseItem();
        item.setText("1"+hour+before);
        item.setValue(3600);
        list.add(item);

        item = new ChooseItem();
        item.setText("1"+day+before);
        item.setValue(86400);
        list.add(item);

        item = new ChooseItem();
        item.setText("2"+day+before);
        item.setValue(172800);
        list.add(item);

        item = new ChooseItem();
        item.setText("2"+week+before);
        item.setValue(1209600);
        list.add(item);
    }

    /**
     * Offsets assume the begin time is midnight, as setAllDayTime makes it. 54000 s is 15 h, so
     * midnight minus 15 h is 9:00 the previous day; 140400 s (1 day + 15 h) and 572400 s (6 days +
     * 15 h) land on 9:00 two days and seven days before.
     */
    final void initAllDayReminderOptions() {
        // 全天事件的提醒下拉选项
        ArrayList list = reminderOptions;
        list.clear();
        
        // 1. 1天前（上午9:00）
        // 2. 2天前（上午9:00）
        // 3. 1周前（上午9:00）
        ChooseItem item = new ChooseItem();
        item.setText("1天前（上午9时）");
        item.setValue(54000);
        list.add(item);
        
        item = new ChooseItem();
        item.setText("2天前（上午9时）");
        item.setValue(140400);
        list.add(item);

        item = new ChooseItem();
        item.setText("1周前（上午9时）");
        item.setValue(572400);
        list.add(item);
    }
    
    /**
     * Refreshes the character counter in case the text changed while the screen was paused.
     */
    @Override 
    protected void onResume() {
    	 super.onResume();
    	 String text = contentEdit.getText().toString();
         int len = text == null ? 0 :text.length();
 		 inputCountView.setText(String.format(getString(R.string.schedule_input_count) , len));
    }
    
    /**
     * Renders the begin and end labels from the working copy's second-based times. Full-day
     * entries show dates only. A timed entry ending on its begin day shows only HH:mm for the end,
     * otherwise the full date and time.
     */
    final void updateTimeViews(boolean isFullDay) {
        Calendar calendar = Calendar.getInstance();
        // Stored times are seconds; the 1000L multiplier converts them to milliseconds in long
        // arithmetic.
        calendar.setTimeInMillis(this.calendar.getBeginTime()*1000L);
        int year = CalendarUtils.getYear(calendar);
        int month = CalendarUtils.getMonth(calendar);
        int date = CalendarUtils.getDayOfMonth(calendar);
        int dayOfWeek = CalendarUtils.getDayOfWeek(calendar);
        if (isFullDay) {
            startTimeView.setText(String.format(dateFormat, year, month, date, CalendarUtils.getChineseWeekday(dayOfWeek)));
        } else {
            startTimeView.setText(String.format(dateTimeFormat, year, month, date, 
                    CalendarUtils.getChineseWeekday(dayOfWeek),
                    CalendarUtils.getHourOfDay(calendar), 
                    CalendarUtils.getMinute(calendar)));
        }

        calendar.clear();
        calendar.setTimeInMillis(this.calendar.getEndTime()*1000L);
        int newYear = CalendarUtils.getYear(calendar);
        int newMonth = CalendarUtils.getMonth(calendar);
        int newDate = CalendarUtils.getDayOfMonth(calendar);
        if (isFullDay) {
            dayOfWeek = CalendarUtils.getDayOfWeek(calendar);
            endTimeView.setText(String.format(dateFormat, newYear, newMonth, newDate, CalendarUtils.getChineseWeekday(dayOfWeek)));
        } else {
            if (year == newYear && month == newMonth && date == newDate) {
                endTimeView.setText(String.format("%02d:%02d", CalendarUtils.getHourOfDay(calendar), CalendarUtils.getMinute(calendar)));
            } else {
                dayOfWeek = CalendarUtils.getDayOfWeek(calendar);
                endTimeView.setText(String.format(dateTimeFormat, newYear, newMonth, newDate, 
                        CalendarUtils.getChineseWeekday(dayOfWeek),
                        CalendarUtils.getHourOfDay(calendar), 
                        CalendarUtils.getMinute(calendar)));
            }
        }
    }
    
    /**
     * Sets the new schedule's begin to the next half hour after now plus one hour on the selected
     * day, and the end one hour later. Example: at 10:10 the begin is 11:30 and the end 12:30; at
     * 10:40 the begin is 12:00 and the end 13:00.
     */
    final void setDefaultTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int curHour = CalendarUtils.getHourOfDay(calendar);
        int min = CalendarUtils.getMinute(calendar);
        // Minutes above 30 round up to the next full hour; minutes up to 30 round to half past.
        if (min >30) {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            curHour = curHour + 1;
            min = 0;
        } else {
            min = 30;
        }
        calendar.clear();
        calendar.setTimeInMillis(selectedDate);
        int year = CalendarUtils.getYear(calendar);
        int month = CalendarUtils.getMonth(calendar);
        int date = CalendarUtils.getDayOfMonth(calendar);
        
        calendar.clear();
        // After clear(), seconds and milliseconds are zero. An hour of 24 (from 23:40) rolls into
        // the next day because Calendar is lenient by default.
        calendar.set(year, month - 1, date, curHour, min);
        calendar.add(Calendar.HOUR, 1);
        
        // 默认开始时间
        this.calendar.setBeginTime(calendar.getTimeInMillis()/1000);
        startTimeView.setText(String.format(dateTimeFormat, 
                CalendarUtils.getYear(calendar), 
                CalendarUtils.getMonth(calendar), 
                CalendarUtils.getDayOfMonth(calendar),
                CalendarUtils.getChineseWeekday( CalendarUtils.getDayOfWeek(calendar)),
                CalendarUtils.getHourOfDay(calendar), 
                min));
        
        AppLog.logError("CCalendarActivity", "beginTime:"+this.calendar.getBeginTime());
        calendar.add(Calendar.HOUR, 1);
        int endYear = CalendarUtils.getYear(calendar);
        int endMonth = CalendarUtils.getMonth(calendar);
        int endDate = CalendarUtils.getDayOfMonth(calendar);
        // The end label drops the date when the end falls on the same day as the selected date.
        if (year == endYear && month == endMonth && date == endDate) {
            int hour2 = CalendarUtils.getHourOfDay(calendar);
            endTimeView.setText(String.format("%02d:%02d", CalendarUtils.getHourOfDay(calendar), min));
        } else {
            endTimeView.setText(String.format(dateTimeFormat, 
                    endYear, 
                    endMonth, 
                    endDate,
                    CalendarUtils.getChineseWeekday(CalendarUtils.getDayOfWeek(calendar)),
                    CalendarUtils.getHourOfDay(calendar), min));
        }
        
        // 默认结束时间
        this.calendar.setEndTime(calendar.getTimeInMillis()/1000);
        
        AppLog.logError("CCalendarActivity", "endTime:"+this.calendar.getEndTime());
        
        // -1 marks no reminder; installViews overrides it for new entries right after this call.
        this.calendar.setReminderBefore(-1);
        reminderValueView.setText(getResources().getString(R.string.no_data_1));
    }
    
    /**
     * Snaps the begin to 00:00:00 of its day and the end to 23:59:59 of its day, then clears the
     * reminder. Callers must rebuild the reminder options to match.
     */
    final void setAllDayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.calendar.getBeginTime()*1000L);
        int year = CalendarUtils.getYear(calendar);
        int month = CalendarUtils.getMonth(calendar);
        int date = CalendarUtils.getDayOfMonth(calendar);
        
        calendar.clear();
        calendar.set(year, month - 1, date);
        
        this.calendar.setBeginTime(calendar.getTimeInMillis()/1000);

        calendar.clear();
        calendar.setTimeInMillis(this.calendar.getEndTime()*1000L);
        year = CalendarUtils.getYear(calendar);
        month = CalendarUtils.getMonth(calendar);
        date = CalendarUtils.getDayOfMonth(calendar);
        
        calendar.clear();
        calendar.set(year, month - 1, date, 23, 59, 59);
        this.calendar.setEndTime(calendar.getTimeInMillis()/1000);
        
        this.calendar.setReminderBefore(-1);
        reminderValueView.setText(getResources().getString(R.string.no_data_1));
    }
    
    /**
     * Wires every form control; the listener classes receive this activity and work on its fields.
     */
    @Override
    protected void registerEvents() {
        cancelButton.setOnClickListener(new CloseClickListener(this));
        saveButton.setOnClickListener(new SaveEventListener(this));
        deleteButton.setOnClickListener(new ClearTitleListener(this));

        fullDayCheck.setOnClickListener(new AllDaySwitchListener(this)); // 全天日程开关
        fullDayLayout.setOnClickListener(new AllDayToggleListener(this)); // 全天日程开关
        
        startTimeView.setOnClickListener(new StartTimeClickListener(this)); // 开始时间
        endTimeView.setOnClickListener(new EndTimeClickListener(this)); // 结束时间
        
        repeatLayout.setOnClickListener(new RepeatClickListener(this)); // 重复
        RemindClickListener remindListener = new RemindClickListener(this);
        reminderLayout.setOnClickListener(remindListener); // 提醒
        
        attendeesView.setOnAddClickListener(new AddParticipantsClickListener(this)); // 与会人
        
        contentEdit.addTextChangedListener(new InputCountWatcher(this));
    }

    /**
     * Request code 0 is the attendee picker; its "selectData" list replaces the attendees shown in
     * PersonView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0 ){
            if(resultCode == RESULT_OK){
 
            	if(data!=null){
            		ArrayList filteredData=(ArrayList)data.getSerializableExtra("selectData");
            		AppLog.logDebug("CCalendarActivity", "已选中日程执行者："+filteredData);
            		attendeesView.setUsers(filteredData);
            	}
               
            }
        }
    }
    
    /**
     * Callback for the create request. On code 0 it joins the names of users who refused,
     * separated by commas, then hands the code and names to the UI handler as message 1. Unknown
     * user ids add no name but still get a separator.
     */
    public void onCreateCarlenderResult(Integer clientId, Integer code, CCalendar data, ArrayList refuseUids) {

        // Results for other requests on the shared channel are ignored by comparing with
        // pendingRequestId.
        if (pendingRequestId == clientId.intValue()) {
            String strAlerts = "";
            if (code.intValue() == 0) {
                isModify = true;

                if (refuseUids != null && refuseUids.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i=0; i<refuseUids.size(); i++) {
                        String name = IMOApp.getInstance().getUserManager().getUserName(((Integer)refuseUids.get(i)).intValue(), 
                                NetworkConstants.cid);
                        if (name != null) {
                            builder.append(name);
                        }
                        if (i < refuseUids.size()-1){
                            builder.append(","); 
                        }
                    }
                    strAlerts = builder.toString();
                }
            }
            // arg1 carries the server code and obj the refusal names; MyHandleMsg picks the dialog
            // text from them.
            getMyUIHandler().obtainMessage(1, code.intValue(), 0, strAlerts).sendToTarget();
        }
    }

    /**
     * Callback for the modify request; same flow as the create callback but posts message 2, and
     * the names stay null when no one refused.
     */
    public void onModifyCarlenderResult(Integer clientId, Integer code, CCalendar data, ArrayList refuseUids) {

        if (pendingRequestId == clientId.intValue()) {
            String strAlerts = null;
            if (code.intValue() == 0) {
                isModify = true;
                if (refuseUids.size()>0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i=0; i<refuseUids.size(); i++) {
                        String name = IMOApp.getInstance().getUserManager().getUserName(((Integer)refuseUids.get(i)).intValue(), 
                                NetworkConstants.cid);
                        if (name != null) {
                            builder.append(name);
                        }
                        if (i < refuseUids.size()-1){
                            builder.append(","); 
                        }
                    }
                    strAlerts = builder.toString();
                }
            }
            getMyUIHandler().obtainMessage(2, code.intValue(), 0, strAlerts).sendToTarget();
        }
    }

    /**
     * Callbacks are bound by method name strings, so renaming onCreateCarlenderResult or
     * onModifyCarlenderResult requires changing these strings too.
     */
    @Override
    protected void bindEvents() {
        IMOApp.getInstance().getCalendarLogic().calendarSaveParams.bind(this, "onCreateCarlenderResult");
        IMOApp.getInstance().getCalendarLogic().calendarUpdateParams.bind(this, "onModifyCarlenderResult");

    }

    @Override
    protected void unBindEvents() {
        IMOApp.getInstance().getCalendarLogic().calendarSaveParams.unbind(this);
        IMOApp.getInstance().getCalendarLogic().calendarUpdateParams.unbind(this);
    }

    /**
     * Detaches listeners, dismisses the reused bottom dialog and the waiting dialog, then drops
     * view and schedule references.
     */
    @Override
    protected void dispose() {

        if (cancelButton != null) cancelButton.setOnClickListener(null);
        
        if (saveButton != null) saveButton.setOnClickListener(null);
        
        if (deleteButton != null) deleteButton.setOnClickListener(null);

        if (repeatView != null) repeatView.setOnClickListener(null);
        if (reminderView != null) reminderView.setOnClickListener(null);
        if (bottomDialog != null) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }

        HideWaitDialog();

        cancelButton = null;
        titleView = null;
        saveButton = null;
        contentEdit = null;
        deleteButton = null;
        fullDayCheck = null;
        startTimeView = null;
        endTimeView = null;
        repeatView = null;
        reminderView = null;
        attendeesView = null;
        calendar = null;

    }

    /**
     * Runs on the UI thread. Message 1 is a create result, message 2 a modify result, and message
     * 3 opens the keyboard.
     */
    @Override
    protected void MyHandleMsg(Message msg) {
        switch(msg.what) {
            case 1: {
                // Code 0 means success; 2 means attendees refused, 4 means the schedule already
                // exists, -8 means the login token is invalid, and anything else is shown as a
                // network error.
                if (msg.arg1 == 0) {
                    String strAlert = null;
                    if (msg.obj != null) {
                        strAlert = (String)msg.obj;
                        // An empty name list (create sends "" when no one refused) adds no refusal
                        // notice.
                        if (strAlert.length() > 0) {
                            strAlert += IMOApp.getInstance().getString(R.string.deny_create_schedule);
                        }
                    }
                    ChangeWaitingDlgContent(IMOApp.getInstance().getString(R.string.result_create_schedule_success), strAlert);
                    // The success text stays up for 1200 ms while the activity finishes and
                    // returns the saved entry under "calendar".
                    HideWaitDlgDelayed(1200);
                    
                    Intent intent = new Intent();
                    intent.putExtra("calendar", calendar);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (msg.arg1 == 2) {
                    ChangeWaitingDlgContent(IMOApp.getInstance().getString(R.string.result_create_schedule_fail), 
                    		IMOApp.getInstance().getString(R.string.schdeule_attenders_refused)); //"提醒：日程执行者拒绝参与");
                    HideWaitDlgDelayed(1500);
                } else if (msg.arg1 == 4) {
                    ChangeWaitingDlgContent(IMOApp.getInstance().getString(R.string.result_create_schedule_fail),
                            IMOApp.getInstance().getString(R.string.schdeule_already_exist));
                    HideWaitDlgDelayed(1500);
                } else if (msg.arg1 == -8) {
                    ChangeWaitingDlgContent(IMOApp.getInstance().getString(R.string.result_create_schedule_fail), 
                            IMOApp.getInstance().getString(R.string.token_error)); //"登录信息已经过期，请重新登录");
                    HideWaitDlgDelayed(1500);
                } else {
                    ChangeWaitingDlgContent(IMOApp.getInstance().getString(R.string.result_create_schedule_fail), 
                    		IMOApp.getInstance().getString(R.string.network_error)); //"提示：网络异常，请重试");
                    HideWaitDlgDelayed(1500);
                }
                break;
            }
            
            case 2: {	
            	
                if (msg.arg1 == 0) {
                    String strAlert = null;
                    if (msg.obj != null) {
                        strAlert = (String)msg.obj;
                        if (strAlert.length() > 0) {
                            strAlert += IMOApp.getInstance().getString(R.string.deny_create_schedule);
                        }
                    }
                    ChangeWaitingDlgContent(IMOApp.getInstance().getString(R.string.result_modify_schedule_success), strAlert);
                    HideWaitingDialog();
                    
                    // 日程内容有变化时才返回结果
                    if (!isModify || !calendar.isSameContent(originalCalendar)) {
                        Intent intent = new Intent();
                        intent.putExtra("calendar", calendar);
                        setResult(RESULT_OK, intent);
                    }
                    
                    finish();
                } else if (msg.arg1 == 2) {
                    ChangeWaitingDlgContent(IMOApp.getInstance().getString(R.string.result_modify_schedule_fail), 
                    		IMOApp.getInstance().getString(R.string.schdeule_attenders_refused)); //"提醒：日程执行者拒绝参与");
                    HideWaitDlgDelayed(1500);
                } else if (msg.arg1 == -8){
                    ChangeWaitingDlgContent(IMOApp.getInstance().getString(R.string.result_modify_schedule_fail), 
                            IMOApp.getInstance().getString(R.string.token_error));
                    HideWaitDlgDelayed(1500);
                } else {
                    ChangeWaitingDlgContent(IMOApp.getInstance().getString(R.string.result_modify_schedule_fail), null);
                    
                    HideWaitingDialog();
                        Toast.makeText(this, IMOApp.getInstance().getString(R.string.result_modify_schedule_fail), Toast.LENGTH_SHORT).show();                      
                }
                break;
                
            }
            
            case 3: {
                // 自动弹出键盘
                InputMethodUtil.showSoftInput(this, contentEdit);
            }
        }
    }
    
    /**
     * Lazily builds a bottom-anchored dialog with a list backed by dialogAdapter. Each call only
     * updates the title and the left and right button listeners, so callers fill dialogAdapter and
     * show the dialog themselves.
     */
    final void showBottomDialog(String title, View.OnClickListener left, View.OnClickListener right) {
        if (bottomDialog == null) {
            bottomDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
            
            Window dialogWindow = bottomDialog.getWindow();  
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
            lp.x = 0; // 新位置X坐标  
            // With gravity BOTTOM the window is pinned to the bottom edge of the screen.
            lp.y = -1000; // 新位置Y坐标  
            lp.gravity = Gravity.BOTTOM;
    
            // 当Window的Attributes改变时系统会调用此函数
            bottomDialog.onWindowAttributesChanged(lp);  
            bottomDialog.setCanceledOnTouchOutside(true);

            LinearLayout layout = (LinearLayout)LayoutInflater.from(CCalendarActivity.this).inflate(R.layout.dialog_carlender, null);
            // A minimum width larger than any screen makes the content stretch across the full
            // window width.
            layout.setMinimumWidth(10000);
            bottomDialog.setContentView(layout);

            dialogCancelButton = (Button)layout.findViewById(R.id.btn_left);
            dialogSaveButton = (Button)layout.findViewById(R.id.btn_right);
            dialogTitleView = (TextView)layout.findViewById(R.id.tv_center);
            dialogListView = (ListView)layout.findViewById(R.id.ls_contents);
            
            dialogAdapter = new CSimpleChooseAdapter(this);
            dialogListView.setAdapter(dialogAdapter);
        }
        
        dialogTitleView.setText(title);
        dialogCancelButton.setOnClickListener(left);
        dialogSaveButton.setOnClickListener(right);
    }
}
