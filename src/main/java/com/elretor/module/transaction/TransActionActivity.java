/*
 * Dashboard that shows an execution score plus task, approval, notice and schedule counts in list
 * headers, with a row that leads to the timeline. installViews builds the list with two header
 * views and, when a cached JSON string is stored under mastery_data_key, posts it as message 0 so
 * the header is filled before fresh data arrives. Each onResume calls loadData, which starts
 * LoadDataTask only while requested is false. MyHandleMsg applies messages 0, 1, 3 and 4 on the UI
 * handler. Header buttons, the execution icon and pull-to-refresh go through small listener
 * classes into the final open methods, and bindEvents subscribes two callbacks by method name.
 */
package com.elretor.module.transaction;
import com.elretor.module.shared.ShareDialog;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.task2.CallbackRegistry;
import com.elretor.common.CommonConfig;
import com.elretor.common.app.AppInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.schedule.Schedule;
import com.elretor.module.schedule.SchedulesActivity;
import com.elretor.module.workbench.ApproveListActivity;
import com.elretor.module.workbench.OpennewappActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.LoginUtil;
import com.elretor.view.pullview.RefreshableViewTransparentHead;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TransActionActivity extends AbsBaseActivity {

    RefreshableViewTransparentHead refreshView;
    private ListView listView;
    private BaseAdapter listAdapter;
    private ImageView backgroundView;
    ProgressBar loadingBar;
    private ImageView executionIcon;
    private Button backButton;
    ImageView pullImage;
    String masteryData;
    /**
     * True until the first successful message 0; that pass animates the score up from 0 rather
     * than from the previous rate.
     */
    public boolean firstLoad = true;
    int currentPage = 1;
    /**
     * Last execution score applied; the starting value is never animated from, because the first
     * load forces the previous value to 0.
     */
    private int executionRate = 39;
    TransactionHeaderView headerView = null;
    TransactionFooterView footerView = null;
    private RelativeLayout timeSpendView = null;
    /**
     * Set before LoadDataTask starts, so onResume calls made while it is true start no further
     * load.
     */
    boolean requested = false;
    /**
     * Kept between messages, so a response without beat reuses the previous count in the header
     * text.
     */
    int beatCount = 0;
    /**
     * Lets only the first schedule-sync callback refresh the UI.
     */
    private boolean firstSync = true;

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_transaction_1);
        refreshView = (RefreshableViewTransparentHead) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.app_data_list);
        backgroundView = (ImageView) findViewById(R.id.iv_execution_bg);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        backButton = (Button) findViewById(R.id.btn_transaction_back);
        pullImage = (ImageView) findViewById(R.id.iv_pull);

        executionIcon = (ImageView) findViewById(R.id.iv_execution);
        refreshView.setPullHeadImage(pullImage);
        refreshView.setChildlistViewLocation(1);

        headerView = new TransactionHeaderView(this);
        // Headers are added before setAdapter, which older ListView versions require. They are
        // added in this order, so headerView sits above timeSpendView.
        listView.addHeaderView(headerView);
        timeSpendView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.transaction_where_time_spend, null);
        listView.addHeaderView(timeSpendView);
        timeSpendView.setOnClickListener(new TimelineEntryClickListener(this));
        // Starts in the red band until a real score arrives.
        applyBackgroundColor(0);

        headerView.setScoreDesc(0);
        // show the cached data until fresh data arrives
        String cached = IMOApp.getInstance().getWorkBenchManager().getStoredString(
                "mastery_data_key");
        if (!TextUtils.isEmpty(cached)) {
            // The cache goes through the same message 0 path as a live response, so parsing and
            // header updates are shared; obtainMessage puts the string in msg.obj.
            getMyUIHandler().obtainMessage(0, cached).sendToTarget();
        }
        loadingBar.setVisibility(View.GONE);

        listAdapter = new TransactionAdapter(this);
        listView.setAdapter(listAdapter);

        listAdapter.notifyDataSetChanged();


    }

    private void applyBackgroundColor(final int score) {

        // Same bands as the add screen: below 40 red, 40 to 79 orange, 80 and up green. The
        // resource id is then replaced by its resolved colour value in the same variable.
        int colorId = score < 40 ? R.color.red_normal_color : (score < 80 ? R.color.orange_normal_color : R.color.green_normal_color);
        colorId = getResources().getColor(colorId);

        backgroundView.setBackgroundColor(colorId);
    }

    @Override
    protected void registerEvents() {
        headerView.setBtnShareListener(new ShareClickListener(this));

        headerView.setBtnAddListener(new AddClickListener(this));
        headerView.setMyTaskListener(new MyTaskClickListener(this));
        headerView.setApproveListener(new ApproveClickListener(this));
        headerView.setScheduleListener(new ScheduleClickListener(this));
        headerView.setAnnounceListener(new AnnounceClickListener(this));
        executionIcon.setOnClickListener(new ExecutionClickListener(this));
        refreshView.setRefreshListener(new PullRefreshListener(this));
        backButton.setOnClickListener(new BackClickListener(this));

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    // 待办事项
    final void openTasks() {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.business_center_task_click));

        // Fires the shared showTaskPageEvent with no arguments and then finishes, instead of
        // starting an activity here.
        CallbackRegistry.getInstance().showTaskPageEvent.invoke(new Object[0]);
        finish();
    }

    // 日程列表
    final void openSchedules() {
        AppInfo appInfo = IMOApp.getInstance().getWorkBenchManager()
                .getApp("reminder");
        // When the workbench has no reminder app nothing happens, not even the tracking event.
        if (null != appInfo) {
            Intent intent = new Intent(mContext, SchedulesActivity.class);
            // Unread reminders are cleared only when the app reports isRemoveMsgDisabled as true.
            if (appInfo.isRemoveMsgDisabled()) {
                IMOApp.getInstance().getWorkBenchManager().clearUnread("reminder");
            }

            IMOApp.getInstance().reportEvent("client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent.business_center_schedule_click));

            intent.putExtra("app_mark", "reminder");
            startActivity(intent);
        }
    }

    // 公告列表
    final void openNotice() {

        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.business_center_notice_click));


        AppInfo appInfo = IMOApp.getInstance().getWorkBenchManager()
                .getApp("notice");
        if (null != appInfo) {
            // Unlike schedules and approvals, notices clear their unread count every time, using
            // the app's own mark.
            IMOApp.getInstance().getWorkBenchManager()
                    .clearUnread(appInfo.getAppMark());
            Intent intent = new Intent(this, OpennewappActivity.class);
            intent.putExtra("token", LoginUtil.buildLoginQuery(appInfo.getAppKey()));
            intent.putExtra("appName", appInfo.getAppName());
            startActivity(intent);
        }
    }

    // 审批列表
    final void openApproval() {
        AppInfo appInfo = IMOApp.getInstance().getWorkBenchManager()
                .getApp("approval");
        // As with schedules, the tracking event is sent only when the approval app exists, whereas
        // openNotice reports before its lookup.
        if (null != appInfo) {
            if (appInfo.isRemoveMsgDisabled()) {
                IMOApp.getInstance().getWorkBenchManager()
                        .clearUnread("approval");
            }
            IMOApp.getInstance().reportEvent("client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent.business_center_approval_process_click));

            Intent intent = new Intent(mContext, ApproveListActivity.class);
            intent.putExtra("token",
                    LoginUtil.buildLoginQuery(appInfo.getAppKey()));
            intent.putExtra("app_mark", "approval");
            startActivity(intent);
        }
    }

    // 快捷添加：审批、日程、任务、会话
    final void openAddMenu() {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.business_center_plus_click));
        // This screen is not finished, so the add menu sits on top; the fade matches the one
        // AddTransactionActivity uses when it closes.
        startActivity(new Intent(this, AddTransactionActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // 执行力说明：时间都去哪了
    final void openExecutionHelp() {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.business_center_the_question_mark_in_the_upper_right_corner_click));
        startActivity(new Intent(this, TransActionTimelineActivity.class));
    }

    //分享
    protected void showShareDialog() {
        ShareDialog dialog = new ShareDialog(this);
        dialog.show();
        return;
    }

    @Override
    protected void onResume() {

        super.onResume();


        IMOApp.getInstance().getBottomBarManager().refreshNoticeCount();

        loadData();
    }

    public void loadData() {

        // Guards against overlapping loads: the flag is set before the task starts, and the
        // loading bar is shown once the task is started.
        if (!requested) {
            requested = true;

            new LoadDataTask(this).execute("");

            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips both the animation and the colour change when the score is unchanged. On first load
     * the previous value is 0, so a score of 85 animates 0 to 85 and turns green, while a score of
     * 0 plays nothing and keeps the initial red.
     */
    private void animateExecution(final int score, final int score_bef) {
        if (score != score_bef) {
            headerView.animateScore(score, score_bef);
            applyBackgroundColor(score);
        }
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);
        switch (msg.what) {
            // msg.obj is a JSON string, either the cache or a fresh response; the loading bar is
            // hidden first whatever the outcome.
            case 0:

                loadingBar.setVisibility(View.GONE);
                JSONObject obj = null;

                // getInt and getJSONObject throw on a missing key, and the exception is only
                // logged, so header fields set before that key keep their new values and later
                // ones keep their old.
                try {
                    obj = new JSONObject((String) msg.obj);
                    // A non-zero retCode leaves every header field unchanged.
                    if (obj.getInt("retCode") == 0) {

                        JSONObject jObj = obj.getJSONObject("jsontext");

                        int executionRate_bef = executionRate;
                        executionRate = jObj.getInt("exec");
                        if (firstLoad) {
                            firstLoad = false;
                            executionRate_bef = 0;
                        }
                        // 超过人数
                        if (jObj.has("beat")) {
                            beatCount = jObj.getInt("beat");
                        }

                        int tasksDone = 0;
                        // count is optional; when it is absent or 0 the row shows the not-started
                        // text instead of the done count.
                        if (jObj.has("count")) {
                            tasksDone = jObj.getInt("count");
                        }

                        String descFormat = IMOApp.getInstance().getString(R.string.you_beat_colleagues);
                        // The beat message is a format string filled with beatCount, which may
                        // come from an earlier response.
                        headerView.setText2compareTxt(String.format(descFormat, beatCount));

                        // The done-count text lives in the second header row, so it is looked up
                        // inside timeSpendView rather than the activity layout.
                        TextView view = (TextView) timeSpendView.findViewById(R.id.today_tasks_done);
                        if (tasksDone > 0) {
                            view.setText(String.format(IMOApp.getInstance().getString(R.string.you_did_task), tasksDone));
                        } else {
                            view.setText(R.string.you_have_not_start_work);
                        }
                        animateExecution(executionRate, executionRate_bef);

                        //公告数
                        headerView.setAnnouncementCount(jObj.getInt("notice"));

                        // 待办任务
                        JSONObject taskObjs = jObj.getJSONObject("task");
                        int normal = taskObjs.getInt("normal");//待处理数
                        int today = taskObjs.getInt("today");//今天
                        int expired = taskObjs.getInt("expired");//过期未完成
                        int total = taskObjs.getInt("total");//任务总数

                        // The counts are passed as expired, today, normal, total, which is not the
                        // order they are read in.
                        headerView.setTaskCounts(expired, today, normal, total);

                        // 审批
                        JSONObject dealObj = jObj.getJSONObject("approval");
                        int myDeal = dealObj.getInt("my_deal");//发起
                        int myWirteDeal = dealObj.getInt("wait_deal");//待审批

                        headerView.setApprovalCounts(myDeal, myWirteDeal);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Message 1 only hides the loading bar and leaves all data as it is.
            case 1:

                loadingBar.setVisibility(View.GONE);

                break;

            case 3:
                //获取日程数
                int scheduleNum = msg.arg1;
                headerView.setScheduleNumber(scheduleNum);
                break;

            case 4:

                // A null schedule clears the next-schedule line.
                Schedule schedule = (Schedule) msg.obj;
                if (schedule != null) {
                    long startTmie = schedule.getStartTime();
                    String exDay = "";
                    // The start time is in seconds, hence the multiplication by 1000; a value of 0
                    // means no time prefix. Only the text after the first space of the formatted
                    // value is kept, with a space added, so a value "A B" gives the prefix "B ".
                    if (startTmie != 0) {
                        String exExTime = AppUtils.formatDateTimeMinute(startTmie * 1000L);
                        exDay = exExTime.split(" ")[1] + " ";
                    }

                    String content = schedule.getTitle();
                    String formattedTxt = exDay + content;
                    headerView.setNextSchedule(formattedTxt);
                } else {
                    headerView.setNextSchedule("");
                }

                break;
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public boolean isAcivityAnima() {

        return false;
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Both subscriptions go by method name, so onGetOfflineMsg and onSyncSelfSchedules must
        // keep their names and parameter lists; unBindEvents removes both.
        IMOApp.getInstance().getOfflineMsgLogic().offlineMsgNotifier.bind(this, "onGetOfflineMsg");
        IMOApp.getInstance().getCalendarLogic().syncListParams.bind(this, "onSyncSelfSchedules");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getOfflineMsgLogic().offlineMsgNotifier.unbind(this);
        IMOApp.getInstance().getCalendarLogic().syncListParams.unbind(this);
    }

    public void onGetOfflineMsg(Integer exeTime, Boolean result, Integer retCode) {

        exeTime.intValue();
    }

    public void onSyncSelfSchedules(Integer token, Integer syncType, Boolean result, Integer retCode, Integer totalPages, ArrayList schedules) {
        // runOnUiThread runs SyncUiRunnable at once when already on the UI thread and posts it
        // otherwise; later sync callbacks are ignored once firstSync is cleared.
        if (firstSync) {
            runOnUiThread(new SyncUiRunnable(this));
            firstSync = false;
        }
    }
}
