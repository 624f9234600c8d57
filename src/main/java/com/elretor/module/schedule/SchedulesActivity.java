/*
 * Shows a week-by-week schedule calendar, with a week pager of day headers above a day pager
 * holding one schedule list per day. It shows either the signed-in user's own schedules or, when a
 * uid extra is given, another person's. Schedules are kept in six synchronized caches keyed by
 * repeat code (1 to 6), filled through addToCaches, addToCache and refreshCaches. On each week
 * change, loadWeekSchedules expands those caches into per-day occurrences and stores them in
 * scheduleItems; per-day filtering then feeds the selected day's list adapter and the dots under
 * each weekday. Background work reports back through numbered handler messages, which MyHandleMsg
 * turns into visibility changes and reloads: 1 delivers the week adapter, 2 ends the own-calendar
 * sync, 3 means no permission, 4 carries another user's data and 6 is a fetch error.
 */
package com.elretor.module.schedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.ScheduleAction;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.elretor.view.WebGuideDialog;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Runs in two modes, chosen by the uid extra. With userId -1 it shows and edits the user's own
 * calendar, synced through startSyncTask and onSyncSelfSchedules. Any other userId shows that
 * person's calendar, fetched week by week through startUpdateTask and onGetOtherSchedules. Most
 * methods branch on that test, and bindEvents registers only the callback that matches the mode.
 */
@SuppressLint("UseSparseArrays")
public class SchedulesActivity extends AbsBaseActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, WeekCalendarAdapter.OnDateSelectedListener {

    private static final String TAG = "SchedulesActivity";

    /**
     * Formatting a time with this pattern and parsing it back truncates it to local midnight. The
     * day arithmetic below divides differences of such midnights by 86,400,000 ms to count whole
     * days; two midnights three days apart give 3.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    // 主界面title栏
    private View titleBar;
    private TextView titleView;
    private ImageView guideQuestionView;
    // 添加日程
    private ImageView addButton;
    // 更多按钮，包含查看他人日程、设置
    private ImageView moreButton;
    // 选中的日期
    private TextView dateView;
    // 显示星期
    View weekLayout;
    /**
     * Header labels in Sunday-first order: index 0 is Sunday and 6 is Saturday. This is the same
     * order as selectedIndex, hasScheduleFlags and weekday_iv_ids, and highlightWeekday colours
     * indexes 0 and 6 as weekend.
     */
    private TextView[] weekdayViews = new TextView[7];
    // 中心内容，分别对应周视图下的列表
    View contentsView;
    // 加载动画
    private FrameLayout loadAndPermissionLayout;
    // 加载中和权限不够提示
    private TextView refreshView;
    // 权限不够提示
    private TextView permissionDeniedView;
    // 网络异常提示
    private ViewStub reloadStub;
    // 网络异常提示
    private View reloadView;
    // 错误重试按钮
    private Button reloadButton;
    // 当前的另一个人的ID
    private int userId = -1;
    // 回到今天按钮
    ImageView toTodayView;
    // 更多操作对应的PopupWindow
    private PopupWindow morePopup;
    // 整个界面的父view
    private View parentLayout;
    // 内容的父view
    ViewPager weekPager;
    /**
     * One page per calendar day. setupDayPager sizes it as the week adapter's week count times 7,
     * and refreshTodayAdapter2 reaches the page for week w and weekday d at w * 7 + d.
     */
    ViewPager dayPager;

    /**
     * Set only when handler message 1 delivers it, so it is null until then. loadWeekSchedules and
     * openAddSchedule test for null; dispose releases the adapter and sets the field back to null.
     */
    WeekCalendarAdapter weekPagerAdapter;
    private SchedulePagerAdapter dayPagerAdapter;

    long lastTime;

    /**
     * Handles the numbered messages posted by the loader and the sync callbacks. Every case is
     * skipped once the activity is finishing, so a late callback does not touch views that are
     * being torn down.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);

        if (!isFinishing()) {
            switch (msg.what) {
                // msg.obj carries the ready WeekCalendarAdapter. The day pager is set up before
                // the week pager gets its adapter, because setupDayPager sizes its pages from this
                // adapter. weekAdapterReady then lets the reload button act, and the week pager
                // opens at getPrependCount.
                case 1:
                    AppLog.logDebug(TAG, "显示日历");
                    weekPagerAdapter = (WeekCalendarAdapter) msg.obj;
                    weekPagerAdapter.setOnDateSelectedListener(this);
                    setupDayPager();
                    weekPager.setAdapter(weekPagerAdapter);
                    weekAdapterReady = true;
                    AppLog.logError(TAG, "vpWeek default position is " + weekPagerAdapter.getPrependCount());
                    weekPager.setCurrentItem(weekPagerAdapter.getPrependCount());
                    AppLog.logError(TAG, "vpWeek default position is " + weekPagerAdapter.getPrependCount());
                    AppLog.logError(TAG, "vpWeek current position is " + weekPager.getCurrentItem());
                    // For the own calendar, this reads local rows and starts a sync, or shows the
                    // network banner when offline. For another user's calendar, it only shows the
                    // reload button when offline.
                    requestSchedules();

                    break;
                // Posted by onSyncSelfSchedules. arg1 is 1 when schedules came back, -3 when the
                // sync succeeded without a list, -2 when it failed, and 0 when the response was
                // for a different clientKey. The visible week is rebuilt from the caches in every
                // case.
                case 2:
                    try {
                        loadWeekSchedules(weekPager.getCurrentItem());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    // On the first response the loading layout stays up; firstLoad is cleared
                    // below, so later responses hide it. onSyncSelfSchedules may already have set
                    // firstLoad from the response's valid flag before this runs.
                    if (!firstLoad) {
                        stopLoadingAnimation();
                        loadAndPermissionLayout.setVisibility(View.GONE);
                    }

                    // Only arg1 -2, the failed sync, shows the toast and stops the spinner.
                    if (msg.arg1 != -3 && msg.arg1 == -2) {
                        // 显示加载失败
                        Toast.makeText(SchedulesActivity.this, IMOApp.getInstance().getString(R.string.fail_get_schedule_list), Toast.LENGTH_SHORT).show();
                        stopLoadingAnimation();
                    }

                    if (firstLoad) {
                        firstLoad = false;
                    }
                    refreshView.setVisibility(View.GONE);
                    break;
                // Posted by onGetOtherSchedules when version is 2; it replaces the calendar with
                // the permission message.
                case 3:
                    showNoPermission();
                    break;
                // Posted by onGetOtherSchedules after a permitted fetch. arg1 is 3 for a version 3
                // response and 1 for the viewed user's data. The calendar views that installViews
                // hid are shown first.
                case 4:
                    weekLayout.setVisibility(View.VISIBLE);
                    dateView.setVisibility(View.VISIBLE);
                    weekPager.setVisibility(View.VISIBLE);
                    contentsView.setVisibility(View.VISIBLE);

                    // Both follow-ups run 500 ms later on the UI handler. arg1 3 posts
                    // SchedulesWeekShiftRunnable; any other value posts SchedulesReloadRunnable.
                    if (msg.arg1 != 3) {
                        getMyUIHandler().postDelayed(new SchedulesReloadRunnable(SchedulesActivity.this), 500);
                    } else {
                        if (allSchedules.size() > 0) {
                        }

                        getMyUIHandler().postDelayed(new SchedulesWeekShiftRunnable(SchedulesActivity.this), 500);
                    }
                    if (!firstLoad) {
                        loadAndPermissionLayout.setVisibility(View.GONE);
                        stopLoadingAnimation();
                    }

                    if (firstLoad) {
                        firstLoad = false;
                    }

                    break;
                // Posted when onGetOtherSchedules gets a non-zero errType. The calendar is shown
                // anyway, along with a failure toast.
                case 6:
                    loadAndPermissionLayout.setVisibility(View.GONE);

                    weekLayout.setVisibility(View.VISIBLE);
                    dateView.setVisibility(View.VISIBLE);
                    weekPager.setVisibility(View.VISIBLE);
                    contentsView.setVisibility(View.VISIBLE);


                    // The network banner appears only when offline. weekLayout was made visible
                    // just above, so the inner check passes here.
                    if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
                        if (weekLayout.getVisibility() == View.VISIBLE) {
                            showNetError();
                        }
                    }
                    Toast.makeText(SchedulesActivity.this, IMOApp.getInstance().getString(R.string.fail_get_schedule_list), Toast.LENGTH_SHORT).show();

                    // listIndex -1 tells updateDayMarks to clear every day dot when there is no
                    // connection, so no marks are shown for a failed fetch.
                    updateDayMarks(weekPager.getCurrentItem(), scheduleItems, -1);


                    // 显示加载失败
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Index 0 of getCompoundDrawables is the left drawable, where both the loading and error
     * states put their icon. Only an AnimationDrawable is stopped, so the static error icon is
     * left alone.
     */
    private void stopLoadingAnimation() {
        Drawable top = refreshView.getCompoundDrawables()[0];
        if (top != null && top instanceof AnimationDrawable) {
            ((AnimationDrawable) top).stop();
        }
    }

    /**
     * Detaches both pagers from their adapters before releasing the adapters, then drops all four
     * references. Afterwards weekPagerAdapter is null, which loadWeekSchedules and openAddSchedule
     * test for.
     */
    @Override
    protected void dispose() {
        super.dispose();

        if (dayPager != null) {
            dayPager.setAdapter(null);
        }

        if (weekPager != null) {
            weekPager.setAdapter(null);
        }

        if (weekPagerAdapter != null) {
            weekPagerAdapter.release();
        }

        if (dayPagerAdapter != null) {
            dayPagerAdapter.releaseAdapters();
        }

        dayPager = null;
        weekPager = null;
        weekPagerAdapter = null;
        dayPagerAdapter = null;
        System.gc();
    }

    /**
     * Reads the launch extras; cid and uid default to -1. userId -1 is the own-calendar mode
     * tested throughout the class. name is used only for the title in the other-user mode.
     */
    @Override
    public void InitUIHandler() {
        super.InitUIHandler();
        Intent intent = getIntent();
        calendarId = intent.getIntExtra("cid", -1);
        userId = intent.getIntExtra("uid", -1);
        ownerName = intent.getStringExtra("name");
    }

    /**
     * Binds the views, shows the one-time guide, sets up the layout for the current mode, then
     * starts the background loader. The calendar itself is filled only when handler message 1
     * arrives.
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.schedule);

        parentLayout = findViewById(R.id.ll_schedule_parent);

        titleBar = findViewById(R.id.rl_titlebar);
        titleView = (TextView) findViewById(R.id.tv_title);
        guideQuestionView = (ImageView) findViewById(R.id.img_guide_question);

        addButton = (ImageView) findViewById(R.id.iv_add);
        moreButton = (ImageView) findViewById(R.id.iv_more);

        contentsView = findViewById(R.id.fl_contents);
        toTodayView = (ImageView) findViewById(R.id.iv_to_today);

        // The pref scheduleGuideDialog starts at 0. The guide is shown once and the flag saved as
        // 1, so later launches skip it.
        if((Integer) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"scheduleGuideDialog", 0}) == 0){
            showGuideDialog();
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"scheduleGuideDialog", 1});
        }

        // With this connection type the more button is hidden and the add button is aligned to the
        // parent's right edge.
        if(ServerConfig.isConnType1()) {
            moreButton.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)addButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        weekLayout = findViewById(R.id.ll_week);
        weekdayViews[0] = (TextView) findViewById(R.id.tv_sun);
        weekdayViews[1] = (TextView) findViewById(R.id.tv_mon);
        weekdayViews[2] = (TextView) findViewById(R.id.tv_tue);
        weekdayViews[3] = (TextView) findViewById(R.id.tv_wed);
        weekdayViews[4] = (TextView) findViewById(R.id.tv_thu);
        weekdayViews[5] = (TextView) findViewById(R.id.tv_fri);
        weekdayViews[6] = (TextView) findViewById(R.id.tv_sat);

        loadAndPermissionLayout = (FrameLayout) findViewById(R.id.fl_load_and_permission);
        refreshView = (TextView) findViewById(R.id.tv_refresh);
        permissionDeniedView = (TextView) findViewById(R.id.tv_permission_denied);

        reloadStub = (ViewStub) findViewById(R.id.vs_reload);

        dateView = (TextView) findViewById(R.id.tv_date);
        weekPager = (ViewPager) findViewById(R.id.vp_week);
        dayPager = (ViewPager) findViewById(R.id.vp_schedules_of_weekday);

        // 开启加载动画
        AnimationDrawable drawable = (AnimationDrawable) refreshView.getCompoundDrawables()[0];
        // The cast above assumes the layout gives tv_refresh an AnimationDrawable as its left
        // drawable. The spinner runs until stopLoadingAnimation, or until showNetError replaces
        // the drawable.
        drawable.start();

        // Other-user mode. Restores the saved offset for this cid and uid, with a stored -1 mapped
        // to 0. Hides the add and more buttons so no schedule can be added from this view, and
        // hides the calendar until a response arrives.
        if (userId != -1) {
            // The key is the schedules_maxuc_key format filled with calendarId, then userId.
            // otherOffset is later replaced by maxOffset in onGetOtherSchedules.
            String maxUC = String.format(getString(R.string.schedules_maxuc_key), calendarId, userId);
            otherOffset = IMOApp.imoStorage.getInt(maxUC);
            if (otherOffset == -1) {
                otherOffset = 0;
            }
            if (onceOffset == -1) {
                onceOffset = 0;
            }
            titleView.setText(ownerName + "的日程");

            addButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.INVISIBLE);

            weekLayout.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            weekPager.setVisibility(View.GONE);
            contentsView.setVisibility(View.GONE);
            // 加载的时候显示loading
            loadAndPermissionLayout.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) loadAndPermissionLayout.getLayoutParams()).gravity = Gravity.CENTER;

            // While the calendar is hidden, the loading layout fills the screen height and centres
            // its content. showNetError later shrinks it to wrap_content.
            loadAndPermissionLayout.setVisibility(View.VISIBLE);
            permissionDeniedView.setVisibility(View.GONE);
        } else {
            // Only the own-calendar mode builds the popup, so morePopup stays null in the
            // other-user mode. onPause and onBackPressed check it for null.
            initMorePopup();
        }
        // Starts the loader thread, and only after that attaches the week page listener.
        startPreloadThread();
    }

    /**
     * Hides the calendar and the spinner text and shows only the permission message. Making the
     * layout non-clickable stops taps from reaching a ReloadClickListener that showNetError may
     * have set.
     */
    private void showNoPermission() {
        weekLayout.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);
        weekPager.setVisibility(View.GONE);
        contentsView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);

        loadAndPermissionLayout.setVisibility(View.VISIBLE);
        loadAndPermissionLayout.setClickable(false);
        permissionDeniedView.setVisibility(View.VISIBLE);
    }

    // 显示网络错误view
    final void showNetError() {
        // Turns the loading layout into a slim banner: error background, a 20 dp send_fail icon on
        // the left, reload text, wrap_content height and left gravity. The whole layout becomes
        // tappable through ReloadClickListener, and showLoading reverses each of these settings.
        loadAndPermissionLayout.setBackgroundResource(R.color.schedule_net_wrong_bg);
        loadAndPermissionLayout.setVisibility(View.VISIBLE);

        Drawable drawable = getResources().getDrawable(R.drawable.send_fail);
        drawable.setBounds(0, 0, AppUtils.dpToPxGlobal(20), AppUtils.dpToPxGlobal(20));
        refreshView.setCompoundDrawables(drawable, null, null, null);
        refreshView.setText(R.string.net_wrong_reload);
        loadAndPermissionLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        if (refreshView.getLayoutParams() != null) {
            AppLog.logDebug(TAG, refreshView.getLayoutParams().getClass().getName());
            ((FrameLayout.LayoutParams) refreshView.getLayoutParams()).gravity = Gravity.LEFT;
        }
        loadAndPermissionLayout.setOnClickListener(new ReloadClickListener(SchedulesActivity.this));
    }


    /**
     * A ViewStub can be inflated only once, so a non-null reloadButton marks that inflation
     * already happened. Later calls just swap the spinner text for the reload view.
     */
    final void showReloadButton() {
        if (reloadButton == null) {
            reloadView = reloadStub.inflate();
            reloadButton = (Button) reloadView.findViewById(R.id.btn_reload);
        }
        refreshView.setVisibility(View.GONE);
        reloadView.setVisibility(View.VISIBLE);
    }

    /**
     * Both offsets are passed with every startUpdateTask call for the other user's calendar.
     * otherOffset comes from the stored maxuc key or the last maxOffset. onceOffset comes from the
     * per-week onceuc key or maxOnceOffset. A stored -1 otherOffset and any negative onceOffset
     * are used as 0.
     */
    private int otherOffset;
    private int onceOffset;
    private String ownerName;
    /**
     * Set in handler message 1. The reload button ignores taps until then, because
     * loadOthersSchedules2 reads weekPagerAdapter.
     */
    private boolean weekAdapterReady;

    // 从网络请求日程信息
    private void requestSchedules() {
        // When online, the other-user mode fetches nothing here. loadOthersSchedules2 is called
        // instead from onPageSelected, the reload button and refreshSchedules.
        if (userId != -1) {
            if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
                showReloadButton();
            }
        } else {
            // Local rows are loaded before the network sync starts, so cached schedules can appear
            // while offline or while the sync runs.
            loadLocalSchedules(NetworkConstants.selfCid, NetworkConstants.selfUid);
            if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
                showNetError();
            } else {
                IMOApp.getInstance().getCalendarLogic().startSyncTask(null);
            }
        }
    }

    // 被查看日历的cid
    private int calendarId = -1;
    // 日程缓存
    Set allSchedules = Collections.synchronizedSet(new HashSet<Schedule>());
    /**
     * addToCache puts code 1 in onceCache, 2 in everyDayCache, 3 in everyWeekCache, 4 in
     * everyMonthCache, 5 in everyYearCache and 6 in workdayCache, and drops any other code. Each
     * set is a synchronized wrapper, so single add and remove calls are locked. Membership and
     * removal go through Schedule's equals and hashCode.
     */
    Set onceCache = Collections.synchronizedSet(new HashSet<Schedule>());
    private Set everyDayCache = Collections.synchronizedSet(new HashSet<Schedule>());
    private Set everyMonthCache = Collections.synchronizedSet(new HashSet<Schedule>());
    private Set everyWeekCache = Collections.synchronizedSet(new HashSet<Schedule>());
    private Set everyYearCache = Collections.synchronizedSet(new HashSet<Schedule>());
    private Set workdayCache = Collections.synchronizedSet(new HashSet<Schedule>());

    /**
     * Keyed by schedule id. loadLocalSchedules skips any row whose id is already here, so each id
     * is taken from the local table once.
     */
    private Map scheduleById = Collections.synchronizedMap(new HashMap<Integer, Schedule>());

    // 是否首次加载
    private boolean firstLoad = true;
    // 是否有加载本地数据
    private boolean localLoading = false;
    // 是否第一次检查网络
    private boolean firstNetworkCheck = true;
    // 是否拥有权限查看该用户的日程
    private boolean hasPermission;

    /**
     * A single listener instance, attached and detached by showTodayButton, hideTodayButton and
     * registerEvents.
     */
    private View.OnTouchListener touchListener = new TodayTouchListener(SchedulesActivity.this);

    /**
     * Time-sorted list for the visible week, holding one-time schedules plus one copy per placed
     * occurrence of each repeat. loadWeekSchedules replaces its content; the day filters, the day
     * dots and onDateSelected read from it.
     */
    List scheduleItems = Collections.synchronizedList(new ArrayList<Schedule>());

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Runs when the week pager settles on a page. It recolours the headers and the today label,
     * refetches the week in the other-user mode, and rebuilds the week from the caches. Position 0
     * returns at once, so the first week page is never refreshed through this method.
     */
    @Override
    public void onPageSelected(int position) {
        if (position <= 0) {
            return;
        }

        Date weekStart = weekPagerAdapter.getDate(position);
        Calendar today = Calendar.getInstance();
        Calendar selected = Calendar.getInstance();
        selected.setTime(weekStart);
        // selectedIndex is kept across weeks, so the same weekday stays selected. With index 3,
        // the Wednesday of the new week is chosen.
        selected.add(Calendar.DAY_OF_WEEK, weekPagerAdapter.getSelectedIndex());

        AppLog.logDebug(TAG, "selected: " + selected.getTime().toString());
        AppLog.logDebug(TAG, "today: " + today.getTime().toString());

        // 更新title中的时间和日期
        refreshDayHeaders(position);

        // 更新周视图
        selected.setTime(weekStart);
        // Resets all header colours first. The loop then walks the seven days from weekStart and
        // marks the label whose date is today, so only the week containing today gets a highlight.
        this.highlightWeekday(0, false);

        for (int i = 0; i < 7; i++) {
            if (selected.get(Calendar.YEAR) == today.get(Calendar.YEAR) && selected.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                this.highlightWeekday(i, true);
            }
            selected.add(Calendar.DAY_OF_WEEK, 1);
        }

        // Other-user mode with a calendar id. The week's start and its last second (day 6 at
        // 23:59:59.999), in epoch seconds, form the onceuc storage key whose offset is used for
        // this week's fetch. hasPermission is cleared until onGetOtherSchedules answers, so
        // refreshTodayAdapter2 shows nothing for that user in the meantime.
        if (calendarId != -1 && userId != -1) {
            long startTime = (weekPagerAdapter.getDate(position)).getTime() / 1000;

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(weekPagerAdapter.getDate(position).getTime());
            c.add(Calendar.DAY_OF_WEEK, 6);
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            c.set(Calendar.MILLISECOND, 999);
            long endTime = c.getTimeInMillis() / 1000;

            String onceUC = String.format(getString(R.string.schedules_onceuc_key), calendarId, userId, startTime, endTime);
            onceOffset = IMOApp.imoStorage.getInt(onceUC);
            if (onceOffset < 0) {
                onceOffset = 0;
            }
            hasPermission = false;
            loadOthersSchedules2();
            // Offline, the banner is shown only while the calendar is visible. It is not visible
            // until message 4 or 6 shows weekLayout.
            if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
                if (weekLayout.getVisibility() == View.VISIBLE) {
                    showNetError();
                }
            }

        }

        // Rebuilds scheduleItems for the new week; the selected day's list and the dots are then
        // refreshed again from it.
        try {
            loadWeekSchedules(position);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(weekPagerAdapter.getDate(position));
        c.add(Calendar.DAY_OF_WEEK, weekPagerAdapter.getSelectedIndex());
        List result = filterSchedulesByDate(c.getTime(), scheduleItems, true);

        refreshTodayAdapter2(result, false);

        updateDayMarks(position, scheduleItems, 0);

        if (today.get(Calendar.YEAR) == selected.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR)) {
            this.hideTodayButton();
        } else {
            this.showTodayButton();
        }
    }

    // 对应缓存里的所有日程中
    void loadWeekSchedules(int position) throws ParseException {
        // Expands the six caches into concrete occurrences for the week at position and publishes
        // them through scheduleItems. Repeating schedules become copies made by
        // addRepeatedSchedule, with times moved to a day in or near the week. Copies that land
        // outside the week do no harm, because filterSchedulesByDate later keeps only those
        // overlapping a given day. Returns quietly before the week adapter exists.
        if (weekPagerAdapter == null) {
            return;
        }

        // 得到所有的需要显示的日程信息，包括重复和非重复的
        Calendar start = Calendar.getInstance(Locale.getDefault());
        start.setTime(weekPagerAdapter.getDate(position));
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // start is the week's first day at 00:00 and end is six days later at 23:59:59.999, both
        // in the default locale with Sunday as the first weekday.
        start.setFirstDayOfWeek(Calendar.SUNDAY);
        Calendar end = Calendar.getInstance(Locale.getDefault());
        end.setTime(start.getTime());
        end.add(Calendar.DAY_OF_WEEK, 6);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        end.setFirstDayOfWeek(Calendar.SUNDAY);

        // 显示出来的日程列表
        ArrayList items = new ArrayList();
        Calendar scheduleStart = Calendar.getInstance();
        scheduleStart.setFirstDayOfWeek(Calendar.SUNDAY);

        Calendar scheduleEnd = Calendar.getInstance();
        scheduleEnd.setFirstDayOfWeek(Calendar.SUNDAY);
        // 先遍历所有的一次性的日程，找到位于本周显示的
        for (Schedule s : (Set<Schedule>) onceCache) {
            scheduleStart.setTimeInMillis(s.getStartTime() * 1000L);
            scheduleEnd.setTimeInMillis(s.getEndTime() * 1000L);

            // A one-time schedule is kept if its start lies inside the week, its end lies inside
            // the week, or it covers the whole week. The comparisons are strict, so an instant
            // exactly equal to a boundary does not count by itself.
            if ((start.before(scheduleStart) && end.after(scheduleStart))
                    || (start.before(scheduleEnd) && end.after(scheduleEnd))
                    || (start.after(scheduleStart) && end.before(scheduleEnd))) {
                items.add(s);
            }
        }

        Calendar realStart = Calendar.getInstance();
        // 找到每天重复的日程，如果跟当前视图在同一天，则显示进去
        for (Schedule s : (Set<Schedule>) everyDayCache) {
            scheduleStart.setTimeInMillis(s.getStartTime() * 1000L);
            scheduleEnd.setTimeInMillis(s.getEndTime() * 1000L);

            // sStartTime and sEndTime are the local midnights of an occurrence's first and last
            // day. scheduleRepeatTime is how many days one occurrence spans, 0 for a same-day
            // schedule.
            long sStartTime = dateFormat.parse(dateFormat.format(scheduleStart.getTime())).getTime();//开始天00:00
            long sEndTime = dateFormat.parse(dateFormat.format(scheduleEnd.getTime())).getTime();//结束天00:00
            long scheduleRepeatTime = (sEndTime - sStartTime) / (24 * 3600 * 1000);//全天日程占用天数
            long startTime = start.getTimeInMillis();//显示周开始日

            // Daily schedules whose first day is after this week are skipped.
            if (sStartTime > end.getTimeInMillis()) {
                continue;
            }

            // Starts inside the week: weekEnd is the weekday index of the start day, six minus its
            // whole-day distance to the week's last midnight. A Wednesday start is 3 days before
            // Saturday, so weekEnd is 3 and copies go on days 3 to 6.
            if (sStartTime >= startTime) {
                //显示在日程开始到week pager结束这段时间
                long weekEnd = 6 - (dateFormat.parse(dateFormat.format(end.getTime())).getTime() - sStartTime) / (24 * 3600 * 1000);//week pager结束时间与日程开始时间差
                realStart.setTime(start.getTime());
                realStart.add(Calendar.DAY_OF_WEEK, BigInteger.valueOf(weekEnd).intValue());
                for (long i = weekEnd; i < 7; i++) {
                    this.addRepeatedSchedule(items, s, realStart);
                    realStart.add(Calendar.DAY_OF_WEEK, 1);
                }
            } else {
                //显示week pager开始前和日程结束到日程开始
                realStart.setTime(start.getTime());
                // Started before the week: copies begin that many days before the week, capped at
                // the span, so a multi-day occurrence begun earlier still reaches in. For a start
                // 3 days before the week with a span of 1, weekStart is min(3, 1) = 1, and eight
                // copies run from the day before the week through its Saturday.
                long weekStartTime = (dateFormat.parse(dateFormat.format(start.getTime())).getTime() - sStartTime) / (24 * 3600 * 1000);//显示周开始日与日程开始时间差
                long weekStart = (weekStartTime <= scheduleRepeatTime) ? weekStartTime : scheduleRepeatTime;//选择差值小的作为显示起始天间隔

                realStart.add(Calendar.DAY_OF_YEAR, -BigInteger.valueOf(weekStart).intValue());
                for (long i = 0; i < 7 + weekStart; i++) {
                    this.addRepeatedSchedule(items, s, realStart);
                    realStart.add(Calendar.DAY_OF_YEAR, 1);
                }
            }
        }

        // 找到每周重复的日程，如果跟当前视图在同一天，则显示进去
        for (Schedule s : (Set<Schedule>) everyWeekCache) {
            scheduleStart.setTimeInMillis(s.getStartTime() * 1000L);
            scheduleEnd.setTimeInMillis(s.getEndTime() * 1000L);

            long sStartTime = dateFormat.parse(dateFormat.format(scheduleStart.getTime())).getTime();//开始天00:00
            long sEndTime = dateFormat.parse(dateFormat.format(scheduleEnd.getTime())).getTime();//结束天00:00
            long scheduleRepeatTime = (sEndTime - sStartTime) / (24 * 3600 * 1000);//全天日程占用天数，用于判断是否跨天
            AppLog.logDebug(TAG, "按周重复的日程跨了几天：" + scheduleRepeatTime);
            long startTime = start.getTimeInMillis();//显示周开始日
            long endTime = end.getTimeInMillis(); //显示周结束日
            // week is the weekday of the first occurrence, 1 for Sunday through 7 for Saturday as
            // Calendar numbers them; the log prints it minus one.
            int week = scheduleStart.get(Calendar.DAY_OF_WEEK);//重复的星期
            AppLog.logDebug(TAG, "星期" + (week - 1));
            if (sStartTime > endTime) {
                continue;
            }

            // Starts inside the week: one copy at the original start is enough.
            // addRepeatedSchedule keeps the weekday and places the copy in the same year, month
            // and week of month as day.
            if (sStartTime >= startTime) {
                //重复的日程显示在这一周
                realStart.setTime(scheduleStart.getTime());
                addRepeatedSchedule(items, s, realStart);
            } else if (sEndTime >= startTime) {
                //日程结束日不早于显示周开始日
                long weekStartTime = (dateFormat.parse(dateFormat.format(start.getTime())).getTime() - sStartTime) / (24 * 3600 * 1000);//显示周开始日与日程开始时间差

                // Started before the week and still running into it. betweenWeek is the number of
                // whole weeks from the start day to the week's first midnight, rounded up, and
                // copies are made one week apart from the original start. A start 10 days earlier
                // gives betweenWeek 2, with copies at +0, +1 and +2 weeks.
                long betweenWeek = (weekStartTime % 7 == 0) ? weekStartTime / 7 : weekStartTime / 7 + 1;
                realStart.setTime(scheduleStart.getTime());
                for (int i = 0; i <= betweenWeek; i++) {
                    this.addRepeatedSchedule(items, s, realStart);
                    realStart.add(Calendar.WEEK_OF_YEAR, 1);
                }
            } else {
                //日程在显示周开始前已结束
                long weekStartTime = (dateFormat.parse(dateFormat.format(start.getTime())).getTime() - sEndTime) / (24 * 3600 * 1000);//显示周开始日与日程结束时间差

                // Ended before the week. betweenWeek counts weeks from the end day to the week's
                // first midnight plus one, or plus two when the gap is not a whole number of
                // weeks: 14 days gives 3 and 15 gives 4. The loop is inclusive, so 4 or 5 weekly
                // copies are made from the original start.
                long betweenWeek = (weekStartTime % 7 == 0) ? (weekStartTime / 7) + 1 : weekStartTime / 7 + 2;
                realStart.setTime(scheduleStart.getTime());
                for (int i = 0; i <= betweenWeek; i++) {
                    this.addRepeatedSchedule(items, s, realStart);
                    realStart.add(Calendar.WEEK_OF_YEAR, 1);
                }
            }
        }

        // 找到每月重复的日程，如果跟当前视图在同一个月的同一周，则显示进去
        for (Schedule s : (Set<Schedule>) everyMonthCache) {
            scheduleStart.setTimeInMillis(s.getStartTime() * 1000L);

            // Monthly: a schedule whose first start is not before the week's end is skipped. The
            // rest are moved into the week's year and month, and kept only if that lands in the
            // same week of month as the week's first day.
            if (!end.after(scheduleStart)) {
                continue;
            }

            realStart.setTime(scheduleStart.getTime());
            realStart.set(Calendar.YEAR, start.get(Calendar.YEAR));
            realStart.set(Calendar.MONTH, start.get(Calendar.MONTH));

            if (realStart.get(Calendar.WEEK_OF_MONTH) == start.get(Calendar.WEEK_OF_MONTH)) {
                this.addRepeatedSchedule(items, s, realStart);
            }
        }

        // 找到每年重复的日程, 如果跟开始或者结束日期在同一个月，则显示进去
        for (Schedule s : (Set<Schedule>) everyYearCache) {
            scheduleStart.setTimeInMillis(s.getStartTime() * 1000L);

            // Yearly: after the first occurrence is moved into the week's year, it is kept only if
            // its month is the month of the week's first or last day, and its week of month
            // matches that of the first day.
            if (!end.after(scheduleStart)) {
                continue;
            }

            realStart.setTime(scheduleStart.getTime());
            // 都设置成显示区间所在的年
            realStart.set(Calendar.YEAR, start.get(Calendar.YEAR));

            if (realStart.get(Calendar.MONTH) != start.get(Calendar.MONTH) && realStart.get(Calendar.MONTH) != end.get(Calendar.MONTH)) {
                continue;
            }

            if (realStart.get(Calendar.WEEK_OF_MONTH) == start.get(Calendar.WEEK_OF_MONTH)) {
                this.addRepeatedSchedule(items, s, realStart);
            }
        }

        // 找到工作日重复的日程，如果跟当前视图在同一天，则显示进去
        Calendar weekDays = Calendar.getInstance();
        // weekDays tracks the weekday of each candidate day alongside realStart, so Saturdays and
        // Sundays can be skipped while copies are placed.
        for (Schedule s : (Set<Schedule>) workdayCache) {
            scheduleStart.setTimeInMillis(s.getStartTime() * 1000L);
            scheduleEnd.setTimeInMillis(s.getEndTime() * 1000L);

            long sStartTime = dateFormat.parse(dateFormat.format(scheduleStart.getTime())).getTime();//开始天00:00
            long sEndTime = dateFormat.parse(dateFormat.format(scheduleEnd.getTime())).getTime();//结束天00:00
            long scheduleRepeatTime = (sEndTime - sStartTime) / (24 * 3600 * 1000);//全天日程占用天数
            long startTime = start.getTimeInMillis();//显示周开始日

            if (sStartTime > end.getTimeInMillis()) {
                continue;
            }

            // Same-day schedule, with weekdays numbered 1 (Sunday) to 7 (Saturday). A Tuesday (3)
            // start runs the loop 3 to 6 and adds Tuesday to Friday. A Sunday start skips day 1
            // and adds Monday to Friday. A Saturday start makes treatSunday 0, so nothing is added
            // this week.
            if (scheduleRepeatTime == 0) {
                //不跨天日程，本周内显示工作日
                if (sStartTime >= startTime) {
                    int week = scheduleStart.get(Calendar.DAY_OF_WEEK);
                    realStart.setTime(scheduleStart.getTime());
                    int treatSunday = (week == 7) ? 0 : 7;
                    for (int i = week; i < treatSunday; i++) {
                        if (i == 1) {
                            realStart.add(Calendar.DAY_OF_WEEK, 1);
                            continue;
                        }
                        this.addRepeatedSchedule(items, s, realStart);
                        realStart.add(Calendar.DAY_OF_WEEK, 1);
                    }
                } else {
                    // Started in an earlier week: realStart begins at the week's first day and
                    // moves one day ahead before each copy, placing five copies on indexes 1 to 5.
                    realStart.setTime(start.getTime());
                    for (int i = 0; i < 5; i++) {
                        realStart.add(Calendar.DAY_OF_YEAR, 1);
                        this.addRepeatedSchedule(items, s, realStart);
                    }
                }
            } else {
                //跨天日程在本周内显示
                if (sStartTime >= startTime) {
                    //显示在日程开始到week pager结束这段时间
                    int week = scheduleStart.get(Calendar.DAY_OF_WEEK);
                    // Multi-day occurrence starting in this week: the same walk, without the
                    // Saturday special case; a Saturday start (7) leaves the loop empty.
                    realStart.setTime(scheduleStart.getTime());
                    for (int i = week; i < 7; i++) {
                        if (i == 1) {
                            realStart.add(Calendar.DAY_OF_WEEK, 1);
                            continue;
                        }
                        this.addRepeatedSchedule(items, s, realStart);
                        realStart.add(Calendar.DAY_OF_WEEK, 1);
                    }
                } else if (sEndTime < startTime) {
                    // First occurrence ended before the week. The walk begins scheduleRepeatTime
                    // days early, so an occurrence begun just before the week can reach into it,
                    // and days whose weekDays value is 1 or 7 are skipped. With a span of 2 it
                    // starts on the previous Friday, adds it, skips the weekend and adds Monday to
                    // Friday over nine steps.
                    realStart.setTime(start.getTime());
                    realStart.add(Calendar.DAY_OF_YEAR, -BigInteger.valueOf(scheduleRepeatTime).intValue());
                    weekDays.setTime(start.getTime());
                    weekDays.add(Calendar.DAY_OF_YEAR, -BigInteger.valueOf(scheduleRepeatTime).intValue());
                    for (long i = 0; i < 7 + scheduleRepeatTime; i++) {
                        if ((weekDays.get(Calendar.DAY_OF_WEEK) == 1) || (weekDays.get(Calendar.DAY_OF_WEEK) == 7)) {
                            realStart.add(Calendar.DAY_OF_YEAR, 1);
                            weekDays.add(Calendar.DAY_OF_WEEK, 1);
                            continue;
                        }
                        this.addRepeatedSchedule(items, s, realStart);
                        realStart.add(Calendar.DAY_OF_YEAR, 1);
                        weekDays.add(Calendar.DAY_OF_WEEK, 1);
                    }
                } else {
                    // First occurrence began before the week and ends inside or after it. The walk
                    // starts on the occurrence's own first day, weekStartTime days back, and
                    // covers 7 + weekStartTime days with the same weekend skip.
                    long weekStartTime = (dateFormat.parse(dateFormat.format(start.getTime())).getTime() - sStartTime) / (24 * 3600 * 1000);//显示周开始日与日程开始时间差
                    realStart.setTime(start.getTime());
                    realStart.add(Calendar.DAY_OF_YEAR, -BigInteger.valueOf(weekStartTime).intValue());
                    weekDays.setTime(start.getTime());
                    weekDays.add(Calendar.DAY_OF_YEAR, -BigInteger.valueOf(weekStartTime).intValue());
                    for (long i = 0; i < 7 + weekStartTime; i++) {
                        if ((weekDays.get(Calendar.DAY_OF_WEEK) == 1) || (weekDays.get(Calendar.DAY_OF_WEEK) == 7)) {
                            realStart.add(Calendar.DAY_OF_YEAR, 1);
                            weekDays.add(Calendar.DAY_OF_WEEK, 1);
                            continue;
                        }
                        this.addRepeatedSchedule(items, s, realStart);
                        realStart.add(Calendar.DAY_OF_YEAR, 1);
                        weekDays.add(Calendar.DAY_OF_WEEK, 1);
                    }
                }
            }
        }

        // Occurrences are sorted with ScheduleTimeComparator on the local list, then copied into
        // the shared scheduleItems with one clear and one addAll.
        Collections.sort(items, new ScheduleTimeComparator(this));
        // 共享scheduleItems
        scheduleItems.clear();
        scheduleItems.addAll(items);

        // Shows the selected weekday of this week and refreshes the dots. filterSchedulesByDate
        // also updates the today button here.
        Calendar c = Calendar.getInstance();
        c.setTime(weekPagerAdapter.getDate(position));
        c.add(Calendar.DAY_OF_WEEK, weekPagerAdapter.getSelectedIndex());
        List result = filterSchedulesByDate(c.getTime(), scheduleItems, true);
        refreshTodayAdapter2(result, false);

        updateDayMarks(position, scheduleItems, 0);
    }

    // 是否weekday对应的日期有日程
    void updateDayMarks(int position, List items, int listIndex) {
        // Sets the seven dots under the week page's day numbers. Flag i is true when any item
        // overlaps day i, counted from the week's first day. listIndex -1 combined with no network
        // clears every flag; the other callers pass 0.
        AppLog.logError(TAG, "hasSchedules(position=" + position + ", items size = " + items.size());

        Calendar c = Calendar.getInstance();
        c.setTime(weekPagerAdapter.getDate(position));
        boolean[] hasScheduleFlags = new boolean[7];
        for (int i = 0; i < 7; i++) {
            List dayItems = filterSchedulesByDate(c.getTime(), items, false);
            hasScheduleFlags[i] = (dayItems != null && dayItems.size() > 0);
            // dayItems is a fresh list from filterSchedulesByDate, so clearing it leaves items
            // untouched.
            dayItems.clear();
            c.add(Calendar.DAY_OF_YEAR, 1);
        }

        if (listIndex == -1 && !NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
            for (int i = 0; i < hasScheduleFlags.length; i++) {
                hasScheduleFlags[i] = false;
            }
        }

        AppLog.logError(TAG, hasScheduleFlags[0] + ", " + hasScheduleFlags[1] + ", " +
                hasScheduleFlags[2] + ", " + hasScheduleFlags[3] + ", " + hasScheduleFlags[4] + ", " +
                hasScheduleFlags[5] + ", " + hasScheduleFlags[6]);
        c.setTime(weekPagerAdapter.getDate(position));
        // Only pages the ViewPager has attached as children are visited. The one whose holder date
        // falls on the same local day as this week's first day (del 0) gets its dots updated; the
        // rest are left as they are.
        int count = weekPager.getChildCount();
        AppLog.logError(TAG, "vpWeek childCount is " + count);
        for (int i = 0; i < count; i++) {
            View view = weekPager.getChildAt(i);
            WeekCalendarAdapter.WeekDayHolder holder = (WeekCalendarAdapter.WeekDayHolder) view.getTag();

            AppLog.logError(TAG, "holder " + i + " is null " + (holder == null));
            if (holder == null) {
                continue;
            }

            if (holder != null && holder.getDate() != null) {
                try {
                    long del = dateFormat.parse(dateFormat.format(holder.getDate())).getTime() - dateFormat.parse(dateFormat.format(c.getTime())).getTime();
                    AppLog.logError(TAG, "first day is " + dateFormat.format(holder.getDate()));
                    AppLog.logError(TAG, "-------" + dateFormat.format(c.getTime()));
                    AppLog.logError(TAG, "del " + i + " is " + del);
                    if (del == 0) {
                        for (int j = 0; j < 7; j++) {
                            // weekday_iv_ids[j] is the dot view for weekday j, Sunday first.
                            View v = view.findViewById(weekday_iv_ids[j]);

                            AppLog.logError(TAG, "***** " + hasScheduleFlags[j]);
                            if (hasScheduleFlags[j]) {
                                v.setVisibility(View.VISIBLE);
                            } else {
                                v.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    // 给schedules添加一首重复日程
    private void addRepeatedSchedule(ArrayList schedules, Schedule s, Calendar day) throws ParseException {
        // Appends a copy of s moved onto day, with the times chosen by repeat code. Codes 2 and 6
        // keep the time of day and the original span. Code 3 moves to day's week of month on the
        // original weekday. Codes 4 and 5 start at day's exact instant. Code 1 or an unknown code
        // sets no start or end time on the copy. For code 4 the day calendar itself is shifted, so
        // callers set it again before reusing it.
        Schedule copy = new Schedule();
        copy.setAccount(s.getAccount());
        copy.setAction(s.getAction());
        copy.setChatId(s.getChatId());
        copy.setClientId(s.getClientId());
        copy.setCreatedTime(s.getCreatedTime());
        copy.setDevice(s.getDevice());
        copy.setEventLevel(s.getEventLevel());
        copy.setFullDay(s.isFullDay());
        copy.setScheduleId(s.getScheduleId());
        copy.setName(s.getName());
        copy.setRemark(s.getRemark());
        copy.setReminderTimeBefore(s.getReminderTimeBefore());
        copy.setRepeat(s.getRepeat());
        copy.setScid(s.getScid());
        copy.setSname(s.getSname());
        copy.setSuid(s.getSuid());
        copy.setTitle(s.getTitle());
        copy.setUserCount(s.getUserCount());
        copy.setUserId(s.getUserId());
        copy.setUpdatedTime(s.getUpdatedTime());
        copy.setUsers(s.getUsers());
        copy.setOuterSystemUsers(s.getOuterSystemUsers());

        switch (s.getRepeat()) {
            case 2:
                Calendar sStart = Calendar.getInstance();
                sStart.setTimeInMillis(s.getStartTime() * 1000L);
                Calendar sEnd = Calendar.getInstance();
                sEnd.setTimeInMillis(s.getEndTime() * 1000L);

                // Same-day occurrence: only year and day of year move to day, so the hours and
                // minutes stay. A 09:00 to 10:00 schedule becomes 09:00 to 10:00 on day.
                if (sStart.get(Calendar.YEAR) == sEnd.get(Calendar.YEAR) && sStart.get(Calendar.DAY_OF_YEAR) == sEnd.get(Calendar.DAY_OF_YEAR)) {
                    sStart.set(Calendar.YEAR, day.get(Calendar.YEAR));
                    sStart.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR));
                    copy.setStartTime(sStart.getTimeInMillis() / 1000);
                    sEnd.set(Calendar.YEAR, day.get(Calendar.YEAR));
                    sEnd.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR));
                    copy.setEndTime(sEnd.getTimeInMillis() / 1000);
                } else {
                    // Multi-day occurrence: the end is first moved to day, then pushed forward by
                    // the original difference in years and days of year. A schedule from 22:00 to
                    // 01:00 the next day, copied onto day, ends at 01:00 the day after.
                    int sub_year = sEnd.get(Calendar.YEAR) - sStart.get(Calendar.YEAR);
                    int sub_days = sEnd.get(Calendar.DAY_OF_YEAR) - sStart.get(Calendar.DAY_OF_YEAR);
                    sStart.set(Calendar.YEAR, day.get(Calendar.YEAR));
                    sStart.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR));
                    copy.setStartTime(sStart.getTimeInMillis() / 1000);
                    sEnd.set(Calendar.YEAR, day.get(Calendar.YEAR));
                    sEnd.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR));
                    sEnd.add(Calendar.YEAR, sub_year);
                    sEnd.add(Calendar.DAY_OF_YEAR, sub_days);
                    copy.setEndTime(sEnd.getTimeInMillis() / 1000);
                }
                break;
            case 3:
                Calendar sStart2 = Calendar.getInstance();
                sStart2.setTimeInMillis(s.getStartTime() * 1000L);
                Calendar sEnd2 = Calendar.getInstance();
                sEnd2.setTimeInMillis(s.getEndTime() * 1000L);
                // Weekly: between_days is the whole-day span of one occurrence. The start moves
                // into day's year, month and week of month on its original weekday. The end lands
                // on that start's date plus between_days, keeping its own time of day.
                long between_days = (dateFormat.parse(dateFormat.format(sEnd2.getTime())).getTime() - dateFormat.parse(dateFormat.format(sStart2.getTime())).getTime())
                        / (24 * 3600 * 1000);
                int int_day = sStart2.get(Calendar.DAY_OF_WEEK);
                sStart2.set(Calendar.YEAR, day.get(Calendar.YEAR));
                sStart2.set(Calendar.MONTH, day.get(Calendar.MONTH));
                sStart2.set(Calendar.WEEK_OF_MONTH, day.get(Calendar.WEEK_OF_MONTH));
                sStart2.set(Calendar.DAY_OF_WEEK, int_day);
                copy.setStartTime(sStart2.getTimeInMillis() / 1000);
                sEnd2.set(Calendar.YEAR, sStart2.get(Calendar.YEAR));
                sEnd2.set(Calendar.DAY_OF_YEAR, sStart2.get(Calendar.DAY_OF_YEAR));
                sEnd2.add(Calendar.DAY_OF_YEAR, BigInteger.valueOf(between_days).intValue());
                copy.setEndTime(sEnd2.getTimeInMillis() / 1000);
                break;
            case 4:
                Calendar sStart3 = Calendar.getInstance();
                // Here sStart3 holds the original end and sEnd3 the original start, so sub_year,
                // sub_month and sub_day are end minus start. The copy starts at day's instant; day
                // is then shifted by those differences and given the original end's hour, minute
                // and second.
                sStart3.setTimeInMillis(s.getEndTime() * 1000L);
                Calendar sEnd3 = Calendar.getInstance();
                sEnd3.setTimeInMillis(s.getStartTime() * 1000L);

                int sub_year = sStart3.get(Calendar.YEAR) - sEnd3.get(Calendar.YEAR);
                int sub_month = sStart3.get(Calendar.MONTH) - sEnd3.get(Calendar.MONTH);
                int sub_day = sStart3.get(Calendar.DAY_OF_YEAR) - sEnd3.get(Calendar.DAY_OF_YEAR);
                copy.setStartTime(day.getTimeInMillis() / 1000);
                // 按原日程的跨度偏移得到结束时间
                day.add(Calendar.YEAR, sub_year);
                day.add(Calendar.MONTH, sub_month);
                day.add(Calendar.DAY_OF_YEAR, sub_day);
                day.set(Calendar.HOUR_OF_DAY, sStart3.get(Calendar.HOUR_OF_DAY));
                day.set(Calendar.MINUTE, sStart3.get(Calendar.MINUTE));
                day.set(Calendar.SECOND, sStart3.get(Calendar.SECOND));
                copy.setEndTime(day.getTimeInMillis() / 1000);

                break;
            case 5:
                // Yearly: the copy starts at day's instant. The end keeps its month, day and time
                // but takes day's year plus the original's year difference, so an occurrence that
                // crossed into the next year ends in the year after day's year.
                copy.setStartTime(day.getTimeInMillis() / 1000);

                Calendar sStart4 = Calendar.getInstance();
                sStart4.setTimeInMillis(s.getStartTime() * 1000L);
                Calendar sEnd4 = Calendar.getInstance();
                sEnd4.setTimeInMillis(s.getEndTime() * 1000L);
                int sub_year4 = sEnd4.get(Calendar.YEAR) - sStart4.get(Calendar.YEAR);
                // 跨年只需要调整年份即可
                sEnd4.set(Calendar.YEAR, day.get(Calendar.YEAR));
                sEnd4.add(Calendar.YEAR, sub_year4);
                copy.setEndTime(sEnd4.getTimeInMillis() / 1000);
                break;
            case 6:
                // Workday copies move start and end to day by year and day of year, the same way
                // as a multi-day daily copy, keeping the original span and times.
                Calendar sStart5 = Calendar.getInstance();
                sStart5.setTimeInMillis(s.getStartTime() * 1000L);
                Calendar sEnd5 = Calendar.getInstance();
                sEnd5.setTimeInMillis(s.getEndTime() * 1000L);
                int sub_year5 = sEnd5.get(Calendar.YEAR) - sStart5.get(Calendar.YEAR);
                int sub_days5 = sEnd5.get(Calendar.DAY_OF_YEAR) - sStart5.get(Calendar.DAY_OF_YEAR);
                sStart5.set(Calendar.YEAR, day.get(Calendar.YEAR));
                sStart5.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR));
                copy.setStartTime(sStart5.getTimeInMillis() / 1000);
                sEnd5.set(Calendar.YEAR, day.get(Calendar.YEAR));
                sEnd5.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR));
                sEnd5.add(Calendar.YEAR, sub_year5);
                sEnd5.add(Calendar.DAY_OF_YEAR, sub_days5);
                copy.setEndTime(sEnd5.getTimeInMillis() / 1000);
                break;
        }

        schedules.add(copy);
    }

    /**
     * Writes the week title and restyles the seven day cells of every attached week page. Each
     * cell's first child is a TextView whose tag holds its Date. The cell at selectedIndex gets
     * the today or selected background with white text. Other cells get a plain background, with
     * orange text for today, gray for columns 0 and 6, and the light colour otherwise. A selected
     * cell that is not today also brings up the today button.
     */
    void refreshDayHeaders(int position) {
        String title = weekPagerAdapter.getWeekTitle(position);
        dateView.setText(title);

        int count = this.weekPager.getChildCount();
        AppLog.logError(TAG, "vp child count is " + count);
        String today = weekPagerAdapter.getTodayString();
        for (int i = 0; i < count; i++) {
            LinearLayout ll = (LinearLayout) this.weekPager.getChildAt(i);
            for (int j = 0; j < 7; j++) {
                LinearLayout child = (LinearLayout) ll.getChildAt(j);
                TextView dayView = (TextView) child.getChildAt(0);
                // TAG为具体日期
                String day = weekPagerAdapter.formatDate((Date) dayView.getTag());
                if (weekPagerAdapter.getSelectedIndex() == j) {
                    if (today.equals(day)) {
                        dayView.setBackgroundResource(R.drawable.schedule_calendar_item_bg_today);
                    } else {
                        dayView.setBackgroundResource(R.drawable.schedule_calendar_item_bg_selected);
                        // 显示回到今天按钮
                        this.showTodayButton();
                    }

                    dayView.setTextColor(0xFFFFFFFF);
                } else {
                    dayView.setBackgroundColor(0xFFF1EFF4);
                    if (today.equals(day)) {
                        dayView.setTextColor(weekPagerAdapter.getOrangeColor());
                    } else if (j == 0 || j == 6) {
                        dayView.setTextColor(weekPagerAdapter.getGrayColor());
                    } else {
                        dayView.setTextColor(weekPagerAdapter.getLightColor());
                    }
                }
            }
        }
    }


    /**
     * Opens the details screen with request code 2. onActivityResult treats result 2 from it as a
     * delete and result 3 as an edit.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ScheduleListAdapter adapter = (ScheduleListAdapter) parent.getAdapter();
        final Schedule schedule = adapter.getSchedule(position);

        AppLog.logError(TAG, "schedule clicked:" + schedule.toString());
        Intent intent = new Intent(this, ScheduleDetailsActivity.class);
        intent.putExtra("schedule", schedule);
        startActivityForResult(intent, 2);
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_schedule_entrance_in_the_detailed_information));
    }

    /**
     * Converts a CCalendar returned by the add screen into a Schedule, with action create, device
     * android, and the signed-in cid and uid as owner and creator. A null calendar gives null.
     */
    public Schedule fromCalendar(CCalendar calendar) {//日历对象转Schedule

        if (calendar == null) {
            return null;
        }

        Schedule schedule = new Schedule();
        schedule.setScheduleId(calendar.getRowId());
        schedule.setAction("create");
        schedule.setUserId(NetworkConstants.selfUid);
        schedule.setChatId(NetworkConstants.selfCid);
        schedule.setClientId(calendar.getClientId());
        schedule.setDevice("android");
        schedule.setEndTime(calendar.getEndTime());
        schedule.setFullDay(calendar.isFullDay());
        schedule.setOuterSystemUsers(calendar.getOuterUsers());
        schedule.setRemark(calendar.getRemark());
        schedule.setReminderTimeBefore(calendar.getReminderBefore());
        schedule.setRepeat(calendar.getRepeatType());
        schedule.setScid(NetworkConstants.selfCid);
        schedule.setSuid(NetworkConstants.selfUid);
        schedule.setStartTime(calendar.getBeginTime());
        schedule.setTitle(calendar.getTitle());
        schedule.setUsers(calendar.getUsers());

        return schedule;
    }

    /**
     * Called through WeekCalendarAdapter's date-selected listener. Shows that day's items from
     * scheduleItems, passing checkShow true so another user's items can still show offline once
     * permission was granted.
     */
    @Override
    public void onDateSelected(Date date) {
        dateView.setText(weekPagerAdapter.getWeekTitle(weekPager.getCurrentItem()));

        List result = filterSchedulesByDate(date, scheduleItems, true);
        refreshTodayAdapter2(result, true);

        updateTodayButton(date);
    }

    /**
     * Compares year and day of year in the default time zone, so any time on today's date hides
     * the button.
     */
    void updateTodayButton(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int dayOfYear = c.get(Calendar.DAY_OF_YEAR);

        Calendar cNow = Calendar.getInstance();
        int curYear = cNow.get(Calendar.YEAR);
        int curDayOfYear = cNow.get(Calendar.DAY_OF_YEAR);

        if (year == curYear && dayOfYear == curDayOfYear) {
            hideTodayButton();
        } else {
            showTodayButton();
        }
    }

    // 把日期当天的安排过滤出来
    ArrayList filterSchedulesByDate(Date day, List cached, boolean updateButton) {
        // Keeps the items whose day range covers day. The start is rounded down to 00:00 and the
        // end up to 23:59:59.999, so a schedule from 22:00 to 01:00 the next day is listed on both
        // days. Returns a new list, never null, in the order of cached. With updateButton set, the
        // today button is updated from day first.
        if (updateButton) {
            this.updateTodayButton(day);
        }

        Calendar s = Calendar.getInstance();
        Calendar e = Calendar.getInstance();

        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        ArrayList items = new ArrayList<Schedule>();
        for (Schedule schedule : (List<Schedule>) cached) {
            long startTime = schedule.getStartTime() * 1000L;
            long endTime = schedule.getEndTime() * 1000L;
            s.setTimeInMillis(startTime);
            s.set(Calendar.HOUR_OF_DAY, 0);
            s.set(Calendar.MINUTE, 0);
            s.set(Calendar.SECOND, 0);
            s.set(Calendar.MILLISECOND, 0);
            e.setTimeInMillis(endTime);
            e.set(Calendar.HOUR_OF_DAY, 23);
            e.set(Calendar.MINUTE, 59);
            e.set(Calendar.SECOND, 59);
            e.set(Calendar.MILLISECOND, 999);

            if (s.getTimeInMillis() <= c.getTimeInMillis()
                    && e.getTimeInMillis() >= c.getTimeInMillis()) {
                items.add(schedule);
                AppLog.logError(TAG, schedule.getTitle() + " ===>> id = " + schedule.getScheduleId() + ", action = " + schedule.getAction()
                        + ", repeat = " + schedule.getRepeat() + ", clientId = " + schedule.getClientId());
            }
        }

        return items;
    }

    /**
     * Fills the list for the selected day of the current week. The day page index is week index
     * times 7 plus selectedIndex; week 5 with Wednesday (3) selected is page 38. That page's
     * adapter is created on first use, and setShowDateOnly gets true only when the day is today.
     */
    void refreshTodayAdapter2(List items, boolean checkShow) {
        int position = weekPager.getCurrentItem() * 7 + weekPagerAdapter.getSelectedIndex();
        ScheduleListAdapter adapter = dayPagerAdapter.getAdapter(position);
        if (adapter == null) {
            AppLog.logDebug(TAG, "create schedulesAdapter from Activity");
            adapter = new ScheduleListAdapter(this, calendarId, userId);
            dayPagerAdapter.putAdapter(adapter, position);
            dayPagerAdapter.notifyDataSetChanged();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(weekPagerAdapter.getDate(weekPager.getCurrentItem()));
        c.add(Calendar.DAY_OF_WEEK, weekPagerAdapter.getSelectedIndex());
        adapter.setShowDateOnly(DateUtils.isToday(c.getTime().getTime()));

        adapter.clear();

        // The own calendar (no ids, or the signed-in cid and uid) always shows its items. Another
        // user's items show only with hasPermission, and when offline only if checkShow is also
        // true.
        if ((calendarId == -1 && userId == -1) || (calendarId == NetworkConstants.selfCid && userId == NetworkConstants.selfUid)) {
            adapter.addSchedules(items);
        } else {
            AppLog.logError(TAG, "refreshTodayAdapter().hasPermission = " + hasPermission);
            if (NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance()) && hasPermission) {
                adapter.addSchedules(items);
            } else if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance()) && checkShow && hasPermission) {
                adapter.addSchedules(items);
            }
        }

        adapter.notifyDataSetChanged();

        // 如果当前页不对，跳到当前页
        if (position != dayPager.getCurrentItem()) {
            // If the day pager shows another day, it is moved to the page just filled.
            dayPager.setCurrentItem(position);
        }
    }

    /**
     * Resets all seven header labels to the weekday or weekend colour, then colours index orange
     * when highlight is true; passing false only resets.
     */
    private void highlightWeekday(int index, boolean highlight) {
        for (int i = 0; i < 7; i++) {
            if (i != 0 && i != 6) {
                weekdayViews[i].setTextColor(weekPagerAdapter.getLightColor());
            } else {
                weekdayViews[i].setTextColor(weekPagerAdapter.getGrayColor());
            }
            if (i == index && highlight) {
                weekdayViews[i].setTextColor(weekPagerAdapter.getOrangeColor());
            }
        }
    }

    /**
     * Must run after weekPagerAdapter is set, since the page count is its week count times 7.
     * PageChangeListener receives this pager's page changes.
     */
    private void setupDayPager() {
        ViewPager.OnPageChangeListener listener = new PageChangeListener(SchedulesActivity.this);
        dayPager.setOnPageChangeListener(listener);
        dayPagerAdapter = new SchedulePagerAdapter(this, weekPagerAdapter.getDateCount() * 7, calendarId, userId);
        dayPager.setAdapter(dayPagerAdapter);
    }

    /**
     * Dot view ids in Sunday-first order, indexed like hasScheduleFlags.
     */
    private static final int[] weekday_iv_ids = {
            R.id.iv_dow_first,
            R.id.iv_dow_second,
            R.id.iv_dow_third,
            R.id.iv_dow_furth,
            R.id.iv_dow_fifth,
            R.id.iv_dow_sixth,
            R.id.iv_dow_seventh,
    };

    /**
     * Restores the loading state after showNetError: no click listener, the normal background,
     * centred text, and a 25 dp loading_default drawable started as an animation.
     */
    final void showLoading() {
        loadAndPermissionLayout.setOnClickListener(null);
        loadAndPermissionLayout.setBackgroundResource(R.color.schedule_bg);
        refreshView.setText(R.string.loading1);
        if (refreshView.getLayoutParams() != null) {
            ((FrameLayout.LayoutParams) refreshView.getLayoutParams()).gravity = Gravity.CENTER;
        }
        Drawable drawable = getResources().getDrawable(R.drawable.loading_default);
        drawable.setBounds(0, 0, AppUtils.dpToPxGlobal((25)), AppUtils.dpToPxGlobal((25)));
        refreshView.setCompoundDrawables(drawable, null, null, null);

        AnimationDrawable animationDrawable = (AnimationDrawable) refreshView.getCompoundDrawables()[0];
        animationDrawable.start();
    }

    /**
     * The popup is 160 by 100 dp, focusable and outside-touchable with a transparent background,
     * so a tap outside it dismisses it.
     */
    @SuppressLint("InflateParams")
    private void initMorePopup() {
        View contentView = View.inflate(this, R.layout.schedule_more_opera, null);
        morePopup = new PopupWindow(contentView, AppUtils.dpToPxGlobal(160), AppUtils.dpToPxGlobal(100));
        morePopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);
    }

    // 回到今天
    final void switchToToday() {
        // Selects today's weekday (DAY_OF_WEEK minus 1, so Sunday is 0) in the week that contains
        // today, moves the week pager there and rebuilds that week.
        hideTodayButton();

        Calendar currentTime = Calendar.getInstance();

        int position = weekPagerAdapter.indexOfWeek(currentTime.getTime());
        AppLog.logError(TAG, "switchDataToday().calendar item position is " + position);

        weekPagerAdapter.setSelectedIndex(currentTime.get(Calendar.DAY_OF_WEEK) - 1);
        weekPager.setCurrentItem(position);

        refreshDayHeaders(position);

        try {
            loadWeekSchedules(position);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the other user's schedules for the current week, with start and end in epoch
     * seconds and both stored offsets. onGetOtherSchedules is the handler that bindEvents
     * registers for this mode.
     */
    private void loadOthersSchedules2() {
        long start = (weekPagerAdapter.getDate(weekPager.getCurrentItem())).getTime();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.add(Calendar.DAY_OF_WEEK, 6);
        c.set(Calendar.HOUR, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        long end = c.getTimeInMillis();
        AppLog.logError(TAG, "loadOthersSchedules().startTime = " + start / 1000 + ", endTime = " + (end / 1000));
        IMOApp.getInstance().getCalendarLogic().startUpdateTask(calendarId, userId, start / 1000, end / 1000, otherOffset, onceOffset);
    }

    /**
     * Reads this user's enabled rows whose cid is the given cid or Integer.MAX_VALUE, newest
     * beginTime first, and passes the new ones to AddSchedulesRunnable after 300 ms. localLoading
     * is set under the activity lock and nothing in this class clears it, so each activity
     * instance queries the table once and later calls return at once.
     */
    private void loadLocalSchedules(int cid, int uid) {
        synchronized (this) {
            if (localLoading) {
                return;
            }
            localLoading = true;
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(CCalendar.AlarmColumns.contentUri,
                    CCalendar.AlarmColumns.projection,
                    "(cid=? OR cid=?) AND uid=? AND enabled>0",
                    new String[]{String.valueOf(cid), String.valueOf(Integer.MAX_VALUE), String.valueOf(uid)}, "beginTime DESC");
            AppLog.logDebug(TAG, "local data count : " + cursor.getCount());
            if (cursor.getCount() > 0) {
                // This local list is separate from the scheduleItems field, which keeps holding
                // the visible week.
                ArrayList scheduleItems = new ArrayList<Schedule>();
                while (cursor.moveToNext()) {
                    long clientId = cursor.getLong(0);
                    // clientId的高32位为uid
                    int tid = (int) ((clientId & 0xffffffff00000000L) >> 32);
                    if (tid == uid) {
                        Schedule schedule = Schedule.fromCursor(cursor);
                        if (!scheduleById.containsKey(schedule.getScheduleId())) {
                            scheduleById.put(schedule.getScheduleId(), schedule);
                            scheduleItems.add(Schedule.fromCursor(cursor));
                        }
                    }
                }
                AppLog.logError(TAG, "loadLocalData:" + scheduleItems.toString());
                AppLog.logError(TAG, "loadLocalData is " + scheduleItems.size());
                getMyUIHandler().postDelayed(new AddSchedulesRunnable(SchedulesActivity.this, scheduleItems), 300);
            }
        } finally {
            // The cursor is closed whether or not rows were read and whether or not an exception
            // escaped.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * LoadSchedulesThread receives the activity and runs at top priority as a non-daemon thread.
     * The week page listener is attached only after the thread starts.
     */
    void startPreloadThread() {
        Thread loadAllSchedules = new LoadSchedulesThread(this);
        loadAllSchedules.setPriority(Thread.MAX_PRIORITY);
        loadAllSchedules.setDaemon(false);
        loadAllSchedules.start();

        weekPager.setOnPageChangeListener(this);
    }

    /**
     * Re-enables the button. If toTodayView is no longer inside contentsView it is added back,
     * which treats contentsView as a FrameLayout.
     */
    public void showTodayButton() {
        toTodayView.setEnabled(true);
        toTodayView.setOnTouchListener(touchListener);
        if (contentsView.findViewById(R.id.iv_to_today) == null) {
            FrameLayout contentView = (FrameLayout) contentsView;
            contentView.addView(toTodayView);
        }

        toTodayView.setVisibility(View.VISIBLE);
    }

    /**
     * Disables the button and removes its touch listener at once; RemoveViewRunnable runs 500 ms
     * later on the UI handler.
     */
    public void hideTodayButton() {
        toTodayView.setEnabled(false);
        toTodayView.setOnTouchListener(null);

        getMyUIHandler().postDelayed(new RemoveViewRunnable(SchedulesActivity.this), 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes the more popup so it does not stay over the paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    /**
     * Dispatches taps by view id: title bar buttons, the reload and refresh views, and the rows of
     * the more popup.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_date:
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_switch_month_view));
                break;
            case R.id.btn_reload:
                // The reload button does nothing when both ids are -1, while offline, or before
                // the week adapter is ready. Otherwise it swaps back to the spinner and refetches
                // the other user's week.
                if ((calendarId == -1 && userId == -1) || !NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance()) || !weekAdapterReady) {
                    break;
                }
                reloadView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                loadAndPermissionLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                loadAndPermissionLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                ((AnimationDrawable) refreshView.getCompoundDrawables()[0]).start();
                loadOthersSchedules2();
                break;
            case R.id.iv_add:
                openAddSchedule();
                break;
            case R.id.iv_more:
                if (morePopup.isShowing()) {
                    morePopup.dismiss();
                } else {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // Right-aligns the popup with the more button. x is the button's left edge
                    // minus the popup width plus the button width plus 4 dp; y is 12 dp below the
                    // button's bottom.
                    morePopup.showAtLocation(titleBar, Gravity.NO_GRAVITY,
                            location[0] - morePopup.getWidth() + v.getWidth() + AppUtils.dpToPxGlobal(4),
                            location[1] + v.getHeight() + AppUtils.dpToPxGlobal(12));
                }
                break;
            case R.id.tv_refresh:
                refreshSchedules();
                break;

            case R.id.tr_schedule_look:
                Intent intent = new Intent(SchedulesActivity.this, SelectRecentlyContactActivity.class);
                intent.putExtra("title", getResources().getString(R.string.look_others_schedule));//标题
                intent.putExtra("multiSelect", false);//是否一次选多个

                intent.putExtra("canChooseSelf", false);//可否选自己
                intent.putExtra("excludeSelf", true);//不要自己
                intent.putExtra("excludeOuterContact", true); //去掉外部联系人
                intent.putExtra("showBotList", false); //去掉机器人
                intent.putExtra("SecEntryMask", 0);//去掉安全标识

                intent.putExtra("listItemWithCheckBox", false);//多选选项

                // The ScheduleAction is kept in ObjectStore, and only the value returned by store
                // travels in the intent.
                ScheduleAction cmd = new ScheduleAction();
                intent.putExtra("cmd", ObjectStore.getInstance().store(cmd));

                intent.putExtra("listData1Cat", false);
                intent.putExtra("nonCatTitle", getResources().getString(R.string.corpcontactlist_starcontacts));
                intent.putExtra("listData2Cat", true);
                intent.putExtra("catTitle", "");
                startActivity(intent);
                morePopup.dismiss();
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_viewing_schedule));
                break;

            case R.id.tr_schedule_settings:
                Intent settingsIntent = new Intent(this, ScheduleSettingsActivity.class);
                startActivity(settingsIntent);
                morePopup.dismiss();
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_setting));
                break;

            default:
                break;
        }

    }

    /**
     * Opens the add screen with request code 3, passing the selected day as selected_date in
     * milliseconds. If reading the date throws, the screen opens without it.
     */
    public void openAddSchedule() {
        // 跳转到添加界面
        Intent intent = new Intent(this, CCalendarActivity.class);
        try {
            if (weekPagerAdapter != null && weekPager != null) {
                Date date = weekPagerAdapter.getDate(weekPager.getCurrentItem());
                //将所在周的星期天日期赋值给c
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DAY_OF_WEEK, weekPagerAdapter.getSelectedIndex());
                intent.putExtra("selected_date", c.getTime().getTime());    //传目标日期的毫秒数到CCalendarActivity
            }
        } catch (Exception ex) {
            AppLog.logError(TAG, "date not inited!");
        }
        startActivityForResult(intent, 3);
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_add_new_schedule));
    }

    /**
     * Same as requestSchedules, except that the other-user mode refetches when online.
     */
    final void refreshSchedules() {
        if (userId != -1) {
            if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
                showReloadButton();
            } else {
                loadOthersSchedules2();
            }
        } else {
            loadLocalSchedules(NetworkConstants.selfCid, NetworkConstants.selfUid);
            if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
                showNetError();
            } else {
                IMOApp.getInstance().getCalendarLogic().startSyncTask(null);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Attaches the today button's touch listener and the help icon's click handler.
     */
    @Override
    protected void registerEvents() {
        toTodayView.setOnTouchListener(touchListener);
        guideQuestionView.setOnClickListener(new HelpClickListener(SchedulesActivity.this));
    }

    // 引导界面
    final void showGuideDialog() {
        // Built on mContext. SchedulesGuideClickListener receives both the activity and the
        // dialog.
        WebGuideDialog dialog = new WebGuideDialog(mContext);
        dialog.setTitleText(getResources().getString(R.string.dialog_schedule_title));
        dialog.setTips(getResources().getString(R.string.dialog_schedule_tip1), getResources().getString(R.string.dialog_schedule_tip2),
                getResources().getString(R.string.dialog_schedule_tip3));
        dialog.setImageResource(R.drawable.richeng);
        dialog.setExperienceClickListener(new SchedulesGuideClickListener(SchedulesActivity.this, dialog));
        dialog.show();
    }

    /**
     * Sorts schedules into the repeat caches. With check false, only items whose action is create
     * or add, ignoring case, are stored. check true stores every item, which the add-result path
     * uses for a schedule it built itself. A null list is ignored, and repeat codes outside 1 to 6
     * are dropped.
     */
    void addToCaches(ArrayList items, boolean check) {
        if (items != null) {
            for (Object aItem : items) {
                Schedule s = (Schedule) aItem;

                boolean isAdd;
                if (check || "create".equalsIgnoreCase(s.getAction()) || "add".equalsIgnoreCase(s.getAction())) {
                    isAdd = true;
                } else {
                    isAdd = false;
                }

                if (isAdd) {
                    switch (s.getRepeat()) {
                        case 1:
                            onceCache.add(s);
                            break;
                        case 2:
                            everyDayCache.add(s);
                            break;
                        case 3:
                            everyWeekCache.add(s);
                            break;
                        case 4:
                            everyMonthCache.add(s);
                            break;
                        case 5:
                            everyYearCache.add(s);
                            break;
                        case 6:
                            workdayCache.add(s);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Removes item from all six caches; equality decides which entry goes.
     */
    private void removeFromCaches(Schedule item) {
        this.onceCache.remove(item);
        this.everyDayCache.remove(item);
        this.everyMonthCache.remove(item);
        this.everyWeekCache.remove(item);
        this.everyYearCache.remove(item);
        this.workdayCache.remove(item);
    }

    /**
     * Moves item into the cache for its current repeat code. Each cache that held it gives it up,
     * and addToCache files it again; an item that changed from code 1 to code 2 leaves onceCache
     * and ends in everyDayCache. An item found in no cache is simply added.
     */
    void refreshCaches(Schedule item) {
        boolean removed = false;
        // 根据重复类型，删除缓存，然后再按重复类型加入缓存
        if (onceCache.remove(item)) {
            addToCache(item);
            removed = true;
        }

        if (everyDayCache.remove(item)) {
            AppLog.logDebug(TAG, "remove ereryday cache success");
            addToCache(item);
            removed = true;
        }

        if (everyMonthCache.remove(item)) {
            addToCache(item);
            removed = true;
        }

        if (everyWeekCache.remove(item)) {
            addToCache(item);
            removed = true;
        }

        if (everyYearCache.remove(item)) {
            addToCache(item);
            removed = true;
        }

        if (workdayCache.remove(item)) {
            addToCache(item);
            removed = true;
        }

        if (!removed) {
            addToCache(item);
        }
    }

    /**
     * Single-item form of the routing in addToCaches, without the action filter.
     */
    void addToCache(Schedule item) {
        switch (item.getRepeat()) {
            case 1:
                onceCache.add(item);
                break;
            case 2:
                everyDayCache.add(item);
                break;
            case 3:
                everyWeekCache.add(item);
                break;
            case 4:
                everyMonthCache.add(item);
                break;
            case 5:
                everyYearCache.add(item);
                break;
            case 6:
                workdayCache.add(item);
                break;
            default:
                break;
        }
    }

    /**
     * @function 处理同步自己日程的返回
     */
    public void onSyncSelfSchedules(Integer errType, Integer version, Boolean valid, Integer serverVersion,
                                    Integer clientKey, ArrayList schedules) {
        // Handles the result of the own-calendar sync. Only a response whose clientKey matches
        // userId or the signed-in uid updates firstLoad and queues SchedulesListActionsRunnable on
        // the UI thread. Handler message 2 is always sent: arg1 stays 0 for a mismatched key, -3
        // with no list, 1 with a list, and -2 on error.
        AppLog.logError(TAG, "onSyncSelfSchedules, schedules count:" + (schedules != null ? schedules.size() : 0));
        Message msg = Message.obtain();
        if (errType == 0) {
            if (clientKey == userId || clientKey == NetworkConstants.selfUid) {
                firstLoad = valid;
                msg.arg1 = -3;
                // 同步成功
                if (schedules != null) {
                    this.runOnUiThread(new SchedulesListActionsRunnable(SchedulesActivity.this, schedules));
                    msg.arg1 = 1;
                }
            }
        } else {
            msg.arg1 = -2;// 同步日程失败
            AppLog.logError(TAG, "re");
        }
        AppLog.logError(TAG, "onSyncSelfSchedules, data:" + schedules);
        msg.what = 2;
        getMyUIHandler().sendMessage(msg);
    }

    public void onGetOtherSchedules(Integer errType, Integer version, Integer maxOffset, Integer maxOnceOffset,
                                    Boolean valid, Integer cid, Integer uid,
                                    @SuppressWarnings("rawtypes") HashSet schedules,
                                    @SuppressWarnings("rawtypes") HashSet onceSchedules) {
        // The first response is dropped when no network is connected, and
        // SchedulesNetworkCheckRunnable runs instead; later responses skip this check.
        if(firstNetworkCheck) {
            firstNetworkCheck = false;
            if(!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
                this.runOnUiThread(new SchedulesNetworkCheckRunnable(SchedulesActivity.this));
                return;
            }
        }

        // A non-zero errType sends message 6, and version 2 means no permission and sends message
        // 3. Any other version sets permission and merges local rows for cid and uid.
        if ((errType != 0)) {
            hasPermission = false;
            getMyUIHandler().sendEmptyMessage(6);
        } else if (version == 2) {// 没有权限获取该日历日程
            hasPermission = false;
            getMyUIHandler().sendEmptyMessage(3);
            // 显示没有权限获取日程
        } else {
            hasPermission = true;
            loadLocalSchedules(cid, uid);
            // Version 3 sends message 4 with arg1 3. Otherwise only a response for the viewed uid
            // is applied: both offsets are kept for the next fetch, the schedules go to
            // SchedulesActionsRunnable on the UI thread, and message 4 with arg1 1 follows.
            if (version == 3) {
                firstLoad = valid;
                Message msg = Message.obtain();
                msg.arg1 = 3;
                msg.what = 4;

                getMyUIHandler().sendMessage(msg);
            } else if (userId != -1 && uid == userId) {    //查看特定用户的日程时使用该逻辑
                // 记录信息
                otherOffset = maxOffset;
                onceOffset = maxOnceOffset;
                firstLoad = valid;
                AppLog.logDebug(TAG, "schedule: cid=" + cid + ", uid=" + uid);
                Message msg = Message.obtain();
                msg.arg1 = -3;
                this.runOnUiThread(new SchedulesActionsRunnable(SchedulesActivity.this, schedules, onceSchedules));
                msg.arg1 = 1;
                msg.what = 4;
                getMyUIHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Every connectivity change reruns the network check on the UI thread; connType is not read.
     */
    public void onNetWorkStatusChange(Integer connType) {
        this.runOnUiThread(new SchedulesNetworkCheckRunnable(SchedulesActivity.this));
    }

    /**
     * Registers only the sync callback for the current mode, plus the network event. Method names
     * are passed as strings, so renaming a callback means changing its literal here too.
     */
    @Override
    protected void bindEvents() {
        super.bindEvents();
        if (userId != -1) {
            IMOApp.getInstance().getCalendarLogic().scheduleSyncParams.register(this,
                    "onGetOtherSchedules");
        } else {
            IMOApp.getInstance().getCalendarLogic().syncListParams.register(this,
                    "onSyncSelfSchedules");
        }
        ConnectionChangeReceiver.getInstance().networkEvent.register(this, "onNetWorkStatusChange");
    }

    /**
     * Mirrors bindEvents with the same userId test, so userId must not change between binding and
     * unbinding.
     */
    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        if (userId != -1) {
            IMOApp.getInstance().getCalendarLogic().scheduleSyncParams.unregister(this);
        } else {
            IMOApp.getInstance().getCalendarLogic().syncListParams.unregister(this);
        }
        ConnectionChangeReceiver.getInstance().networkEvent.unregister(this);
    }

    /**
     * Back first closes an open more popup; only the next press finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Applies results from the details screen (request 2) and the add screen (request 3) to
     * allSchedules and the caches, then rebuilds the visible week.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Schedule selectedSchedule = null;
        switch (requestCode) {
            case 2: {    //查看日程详情
                // Result 2 is a delete. The schedule is looked up in allSchedules by schedule_id,
                // and nothing happens if it is not there.
                if (resultCode == 2) {
                    long deleteScheduleId = data.getLongExtra("schedule_id", -1);
                    AppLog.logError(TAG, "被删除的日程的 ID： " + deleteScheduleId);
                    for (Object aAllSchedules : allSchedules) {
                        if (((Schedule) aAllSchedules).getScheduleId() == deleteScheduleId) {
                            selectedSchedule = (Schedule) aAllSchedules;
                            AppLog.logError(TAG, "日程 " + selectedSchedule.getScheduleId()
                                    + ", " + selectedSchedule.getTitle() + "被删除");
                            break;
                        }
                    }

                    if (selectedSchedule != null) {
                        // 本地日程层中删除这条数据
                        allSchedules.remove(selectedSchedule);
                        // 从相应的cache中删除这条数据
                        ArrayList deleteSchedules = new ArrayList();
                        // Matches by schedule id, collecting matches first and calling removeAll
                        // after the loop so a set is not changed while it is being iterated. This
                        // also catches entries that share the id without being equal to
                        // selectedSchedule.
                        for (Object aOnceCache : onceCache) {
                            if (((Schedule) aOnceCache).getScheduleId() == selectedSchedule.getScheduleId()) {
                                deleteSchedules.add(aOnceCache);
                                AppLog.logError(TAG, "onceCache中：" + ((Schedule) aOnceCache).getScheduleId()
                                        + ", " + ((Schedule) aOnceCache).getTitle() + " 被加入删除列表");
                            }
                        }
                        onceCache.removeAll(deleteSchedules);
                        deleteSchedules.clear();

                        for (Object anEveryDayCache : everyDayCache) {
                            if (((Schedule) anEveryDayCache).getScheduleId() == selectedSchedule.getScheduleId()) {
                                deleteSchedules.add(anEveryDayCache);
                                AppLog.logError(TAG, "everyDayCache中：" + ((Schedule) anEveryDayCache).getScheduleId()
                                        + ", " + ((Schedule) anEveryDayCache).getTitle() + " 被加入删除列表");
                            }
                        }
                        everyDayCache.removeAll(deleteSchedules);
                        deleteSchedules.clear();

                        for (Object anEveryMonthCache : everyMonthCache) {
                            if (((Schedule) anEveryMonthCache).getScheduleId() == selectedSchedule.getScheduleId()) {
                                AppLog.logError(TAG, "everyMonthCache中：" + ((Schedule) anEveryMonthCache).getScheduleId()
                                        + ", " + ((Schedule) anEveryMonthCache).getTitle() + " 被加入删除列表");

                                deleteSchedules.add(anEveryMonthCache);
                            }
                        }
                        everyMonthCache.removeAll(deleteSchedules);
                        deleteSchedules.clear();

                        for (Object anEveryWeekCache : everyWeekCache) {
                            if (((Schedule) anEveryWeekCache).getScheduleId() == selectedSchedule.getScheduleId()) {
                                AppLog.logError(TAG, "everyWeekCache中：" + ((Schedule) anEveryWeekCache).getScheduleId()
                                        + ", " + ((Schedule) anEveryWeekCache).getTitle() + " 被加入删除列表");
                                deleteSchedules.add(anEveryWeekCache);
                            }
                        }
                        everyWeekCache.removeAll(deleteSchedules);
                        deleteSchedules.clear();

                        for (Object anEveryYearCache : everyYearCache) {
                            if (((Schedule) anEveryYearCache).getScheduleId() == selectedSchedule.getScheduleId()) {
                                AppLog.logError(TAG, "everyYearCache中：" + ((Schedule) anEveryYearCache).getScheduleId()
                                        + ", " + ((Schedule) anEveryYearCache).getTitle() + " 被加入删除列表");
                                deleteSchedules.add(anEveryYearCache);
                            }
                        }
                        everyYearCache.removeAll(deleteSchedules);
                        deleteSchedules.clear();

                        for (Object aWorkdayCache : workdayCache) {
                            if (((Schedule) aWorkdayCache).getScheduleId() == selectedSchedule.getScheduleId()) {
                                AppLog.logError(TAG, "workdayCache中：" + ((Schedule) aWorkdayCache).getScheduleId()
                                        + ", " + ((Schedule) aWorkdayCache).getTitle() + " 被加入删除列表");
                                deleteSchedules.add(aWorkdayCache);
                            }
                        }
                        workdayCache.removeAll(deleteSchedules);
                        deleteSchedules.clear();

                        // 查找所有dayPager中的adapter，依次删除
                        for (ScheduleListAdapter listAdapter : (ArrayList<ScheduleListAdapter>) dayPagerAdapter.getAdapters()) {
                            // Each day list drops the schedule immediately; SchedulesLoadRunnable
                            // runs 300 ms later on the UI handler.
                            listAdapter.removeSchedules(selectedSchedule);
                            listAdapter.notifyDataSetChanged();
                        }
                        
                        // 刷新界面
                        getMyUIHandler().postDelayed(new SchedulesLoadRunnable(SchedulesActivity.this), 300);
                    }
                }
                // Result 3 is an edit. The old entry is removed from every cache by equality. The
                // edited schedule from the extras is added back only if the signed-in cid and uid
                // are among its users; otherwise it leaves this calendar.
                if(resultCode == 3) { // 从详情界面返回进行编辑操作

                    boolean toBeMine = false;
                    long modifyScheduleId = data.getLongExtra("schedule_id", -1);
                    Schedule modifySchedule = (Schedule)data.getSerializableExtra("schedule");
                    AppLog.logDebug(TAG, "编辑返回的对象：" + modifySchedule);

                    for (Object aAllSchedules : allSchedules) {
                        if (((Schedule) aAllSchedules).getScheduleId() == modifyScheduleId) {
                            selectedSchedule = (Schedule) aAllSchedules;
                            break;
                        }
                    }

                    if (modifySchedule.getUsers() != null) {
                        for(UserBaseInfo user: (List<UserBaseInfo>) modifySchedule.getUsers() ){
                            AppLog.logError("ScheduleEdit", "cid = " + user.getCid() + ", uid = "+user.getUid());
                            if(user.getCid() == NetworkConstants.selfCid && user.getUid() == NetworkConstants.selfUid){
                                toBeMine = true;
                            }
                        }
                    }
                    AppLog.logDebug(TAG, "编辑之前的对象：" + selectedSchedule);

                    if (selectedSchedule != null) {
                        // 本地日程层中删除这条数据
                        allSchedules.remove(selectedSchedule);
                        if(toBeMine) {
                            allSchedules.add(modifySchedule);
                        }

                        // 从相应的cache中删除这条数据
                        onceCache.remove(selectedSchedule);
                        everyDayCache.remove(selectedSchedule);
                        everyWeekCache.remove(selectedSchedule);
                        everyMonthCache.remove(selectedSchedule);
                        everyYearCache.remove(selectedSchedule);
                        workdayCache.remove(selectedSchedule);
                        // 加入新的数据
                        if(toBeMine) {
                            switch (modifySchedule.getRepeat()) {
                                case 1:
                                    onceCache.add(modifySchedule);
                                    break;
                                case 2:
                                    everyDayCache.add(modifySchedule);
                                    break;
                                case 3:
                                    everyWeekCache.add(modifySchedule);
                                    break;
                                case 4:
                                    everyMonthCache.add(modifySchedule);
                                    break;
                                case 5:
                                    everyYearCache.add(modifySchedule);
                                    break;
                                case 6:
                                    workdayCache.add(modifySchedule);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // 刷新dayPagerAdapter
                        try {
                            loadWeekSchedules(this.weekPager.getCurrentItem());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case 3: {    //添加日程，处理返回结果
                // A new schedule is kept only if the signed-in uid is among its users. It is added
                // with check true to skip the action filter, and the pager jumps to the week and
                // weekday of its start so it is in view.
                if (resultCode == RESULT_OK) {
                    CCalendar calendar = data.getParcelableExtra("calendar");
                    Schedule tmpSchedule = this.fromCalendar(calendar);
                    boolean isMine = false;
                    for (UserBaseInfo o : (List<UserBaseInfo>) tmpSchedule.getUsers()) {
                        if (o.getUid() == NetworkConstants.selfUid) {
                            isMine = true;
                            break;
                        }
                    }
                    if (isMine) {
                        AppLog.logDebug(TAG, "新建的内存日程对象：" + tmpSchedule.toString());

                        allSchedules.add(tmpSchedule);
                        ArrayList tmp = new ArrayList(1);
                        tmp.add(tmpSchedule);
                        addToCaches(tmp, true);
                        //刷新视图
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(tmpSchedule.getStartTime() * 1000L);

                        int position = weekPagerAdapter.indexOfWeek(c.getTime());
                        weekPagerAdapter.setSelectedIndex(c.get(Calendar.DAY_OF_WEEK) - 1);
                        this.weekPager.setCurrentItem(position);
                        refreshDayHeaders(position);

                        try {
                            loadWeekSchedules(position);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
