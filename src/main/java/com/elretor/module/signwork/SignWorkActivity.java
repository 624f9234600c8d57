/*
 * Drives an attendance sign-in and sign-off screen. It shows a clock header, locates the device
 * with the Baidu location SDK, turns each new fix into nearby place names by reverse geocoding,
 * and lists past sign records below the header with pull-to-refresh and paging. Replies for record
 * lists, settings and sign results arrive through event bindings on IMOApp's getElecAttLogic().
 * They are wrapped into Messages and handled on the UI thread in MyHandleMsg by their what code. A
 * sign tap needs a network, a shown place name and attendance settings; when no settings are
 * cached, pendingSignType holds the tap until onGetSettings arrives. Two countdown timers bound
 * the wait for an address and for a sign reply, and a time receiver keeps the clock, date and
 * day/night colours current.
 */
package com.elretor.module.signwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.global.PacketHeader;
import com.elretor.module.attendance.ShakeNearPlacesActivity;
import com.elretor.module.attendance.SignResultActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.CalendarUtils;
import com.elretor.util.InputMethodUtil;
import com.elretor.util.NetworkUtils;
import com.elretor.util.TaskManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.ClockView;
import com.elretor.view.WaitingDialog2;
import com.elretor.view.pullview.RefreshableViewTransparentHead;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 签到模块
 */
public class SignWorkActivity extends AbsBaseActivity implements OnScrollListener, OnGetGeoCoderResultListener {

    Button submitButton;
    EditText markInput;
    private View headerView;
    private View moreFooterView;
    private View emptyFooterView;
    ListView signList;
    private SignListAdapter signListAdapter;
    private TextView timeText;
    private TextView dateText;
    private TextView addressText;
    ImageView pullImage;
    private ImageView addressIcon;
    private ImageView banzaiImage;
    ProgressBar loadingBar;
    private ProgressBar addressLoadingBar;
    private LinearLayout signBgLayout;
    private LinearLayout addressLayout;
    private LinearLayout rootBgLayout;
    private LinearLayout markLayout;
    private RelativeLayout titleBgLayout;
    private RefreshableViewTransparentHead refreshHead;
    private View titleLine;
    private TextView centerTitleText;
    private TextView rightTitleText;
    private Button finishButton;

    private Button signInButton;
    private Button signOffButton;
    RoundProgressBar clockProgress;
    private ClockView clockView;
    private final int stateNone = 0;
    private final int stateOne = 1;
    private final int stateTwo = 2;
    private final int stateThree = 3;
    private final int stateFour = 4;
    private final int stateFive = 5;
    private final int defaultSignType = 1;
    /**
     * Base delay in milliseconds. onResume waits 1.5 times this (1000 + 500 = 1500 ms) before
     * sending message 5, and showMarkPanel posts its two runnables at a fifth (200 ms) and three
     * fifths (600 ms) of it.
     */
    private final int minDelayMs = 1000;
    int taskCount = 0;
    public final String TAG = "SignWorkActivity";

    private TextView weekText;
    private TextView noDataText;
    private TextView moreText;
    private ProgressBar footerLoadingBar;
    private View bottomLine;

    /**
     * Records shown in the list, newest first: addRecord inserts at index 0 and paging appends at
     * the end. Null until the first reply or the first sign.
     */
    ArrayList records;
    /**
     * Keyed by check time. Paging skips any incoming record whose check time is already a key, so
     * two records sharing a check time show once.
     */
    HashMap<Integer, SignRecord> recordMap = new HashMap<Integer, SignRecord>();
    /**
     * Maps a check time to the first non-empty mark seen for it. updateRecordList does not
     * overwrite an entry that is already present.
     */
    HashMap remarkMap = new HashMap();
    /**
     * Record whose mark panel is open. showMarkPanel marks it not valid and hideMarkPanel marks it
     * valid again.
     */
    SignRecord selectedRecord;

    /**
     * Handle returned by the most recent record request.
     */
    private int requestId;
    /**
     * Tells MyHandleMsg whether a successful record reply replaces the list (true) or is a page to
     * append (false). It is true for the startup request and is set false by loadMoreRecords.
     */
    boolean isPullRefresh = false;
    /**
     * Whether the footer offers more records. showFooter and updateFooterState set it, and the
     * scroll handler reads it before starting a page load.
     */
    boolean canSeeMore = false;
    /**
     * Set when the scroll handler starts a page request and cleared by onGetRecordList on any
     * reply, so a second bottom scroll cannot start another page meanwhile.
     */
    private boolean isLoadingMore;

    /**
     * Current position in bd09ll coordinates, -1 until the first fix. The location listener
     * compares each new fix with lat and lng to decide whether to geocode again, and a place
     * picked in the nearby-places screen overwrites both values.
     */
    private double lng = -1;
    private double lat = -1;

    /**
     * Three parallel lists where one index names the same place: name, address and coordinates.
     * They are filled from at most 10 reverse-geocode results. Names and addresses go to the
     * nearby-places screen, and the coordinates at the picked index become the sign position.
     */
    private ArrayList poiNames = new ArrayList();
    private ArrayList poiAddrs = new ArrayList();
    private ArrayList<LatLng> poiLocations = new ArrayList();
    private final int defaultMode = 1;
    /**
     * Index of the place picked in the nearby-places screen. It starts at 0, which matches the
     * first place shown on first entry.
     */
    private int checkedIndex = 0;

    /**
     * Distance from the current position to the configured sign point, as DistanceUtil returns it,
     * and whether that distance is within the configured deviation. Both are set by performSign.
     */
    private double signDistance;
    private boolean isInRange;

    /**
     * Place name and address sent with each sign request.
     */
    private String locationName;
    private String locationAddr;
    /**
     * While true, each poi reply puts its first place on screen. openNearbyPlaces clears it so
     * later poi replies leave a place the user picked alone.
     */
    private boolean firstEnter = true;
    private WaitingDialog2 signingDialog;
    /**
     * Id of the submitted LoadSignDataTask. A positive value is cancelled before a new task is
     * submitted.
     */
    private int listenerId;
    private GeoCoder geoCoder;
    // Reverse geocode requests reissued for the current location after a failure or no pois.
    private int poiRetries;
    /**
     * Names longer than this are cut to their first 8 characters plus "...".
     */
    private final int maxTitleLength = 9;
    /**
     * When true, the next onResume schedules message 5, which reloads through
     * SignProgressAnimator. It starts true so the first resume reloads, and onResume clears it
     * after each check. Screens opened from here also set it false before starting.
     */
    boolean skipResumeRefresh = true;
    /**
     * -1 when no sign waits for settings, 0 when a sign-in waits, 1 when a sign-off waits.
     */
    private int pendingSignType = -1;
    boolean pageVisible = true;

    // 百度定位用到的变量
    private LocationClient locationClient;
    private BaiduLocationListener locationListener = null;
    /**
     * Counts null and empty location fixes. After more than 30 empty fixes the listener stops
     * rebuilding the client.
     */
    int locationFailCount = 0;
    /**
     * Time of the last client rebuild after an empty fix. Rebuilds are kept more than 6000 ms
     * apart.
     */
    private long lastRetryTime = 0;

    private SignTimeoutTimer signTimer;
    private AddressTimer addressTimer;
    private TimeChangeReceiver timeReceiver;

    // 用于控制刷新，加载的安全处理的成员变量
    private final Object recordLock = new Object();

    /**
     * True only while the finger drags the list. onScroll then closes the mark panel.
     */
    private boolean isScrolling = false;
    int scrollCacheOffset;
    int markAnchorX;
    int markAnchorY;
    /**
     * Counts idle stops with the last row visible. A page load needs the second such stop, and the
     * count resets when a load is attempted.
     */
    private int bottomScrollCount = 0;

    /**
     * Builds the screen and starts loading. initHeaderView runs before setAdapter because older
     * ListView versions reject addHeaderView once an adapter is set. The record request, the date
     * receiver and the location client are set up last, after every view they update exists.
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.sign_work);
        // DrawablePreloader runs on its own thread so the view setup below does not wait for it.
        Thread thread = new Thread(new DrawablePreloader(this));
        thread.start();
        centerTitleText = (TextView) findViewById(R.id.signwork_bt_ceter);
        centerTitleText.setVisibility(View.GONE);
        rightTitleText = (TextView) findViewById(R.id.signwork_bt_right);
        titleLine = findViewById(R.id.title_line_bottom);
        titleLine.setVisibility(View.GONE);

        finishButton = (Button) findViewById(R.id.btn_finish);
        // The right title entry is only visible to users for whom hasSignPermission holds.
        if (hasSignPermission()) {
            rightTitleText.setVisibility(View.VISIBLE);
        } else {
            rightTitleText.setVisibility(View.GONE);
        }

        refreshHead = (RefreshableViewTransparentHead) findViewById(R.id.view_refresh);
        rootBgLayout = (LinearLayout) findViewById(R.id.ll_all_bg);
        markLayout = (LinearLayout) findViewById(R.id.ll_ed_mark);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setBackgroundResource(R.drawable.btn_green_selector_bg);
        markInput = (EditText) findViewById(R.id.et_mark_input);
        markInput.setBackgroundResource(R.drawable.dialogue_round_editview);

        signList = (ListView) findViewById(R.id.sign_list);
        signList.setBackgroundResource(R.color.default_bg);

        initHeaderView();

        pullImage = (ImageView) findViewById(R.id.iv_pull);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

        titleBgLayout = (RelativeLayout) findViewById(R.id.rl_signwork_title_bg);

        refreshHead.setPullHeadImage(pullImage);
        refreshHead.setChildlistViewLocation(1);
        initTitleStyle();
        signListAdapter = new SignListAdapter(this);
        signList.setAdapter(signListAdapter);
        signList.setOnScrollListener(this);
        signList.setVerticalScrollBarEnabled(false);
        registerNetCallback();

        // The startup request counts as a refresh, so its reply replaces the list instead of being
        // appended.
        isPullRefresh = true;
        loadingBar.setVisibility(View.GONE);
        pullImage.setVisibility(View.GONE);

        requestRecords(isPullRefresh);
        registerDateReceiver();

        firstEnter = true;
        initLocationClient();
        // Without network the address is marked failed at once, and no location, settings or
        // attendance request is made. onSignIn and onSignOff then refuse because isAddressReady is
        // false.
        boolean isNetWorkException = !isNetworkAvailable();
        if (isNetWorkException) {
            showAddressFailed();
        } else {
            loadSettings();
            startLocating();
            requestAttendanceData();
        }
    }

    private void requestAttendanceData() {
        IMOApp.getInstance().getUserManager().requestUserExtInfo(NetworkConstants.ATTENDANCE_SUB_TYPE, NetworkConstants.ATTENDANCE_TYPE);
    }

    /**
     * Binds onGetSettings before asking, so the reply reaches this screen. Called at startup and
     * again when a sign tap finds no cached settings.
     */
    private void loadSettings() {
        IMOApp.getInstance().getElecAttLogic().settingsEvent.bind(this, "onGetSettings");
        IMOApp.getInstance().getElecAttLogic().requestSettings();
    }

    /**
     * Inflates the clock header and caches its child views. The header gets full width (-1) and
     * the header_view_height dimension, and the time and date use a thin font loaded from assets.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.clock_head_layout, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(-1, (int) getResources().getDimension(R.dimen.header_view_height)));
        signList.addHeaderView(headerView);
        clockProgress = (RoundProgressBar) headerView.findViewById(R.id.clock_view);
        clockView = (ClockView) headerView.findViewById(R.id.clock_bg);
        signBgLayout = (LinearLayout) headerView.findViewById(R.id.ll_sign_bg);
        addressLayout = (LinearLayout) headerView.findViewById(R.id.ll_get_address);
        signInButton = (Button) headerView.findViewById(R.id.btn_sign_in);
        signOffButton = (Button) headerView.findViewById(R.id.btn_sign_off);
        timeText = (TextView) headerView.findViewById(R.id.tv_clock_time);
        dateText = (TextView) headerView.findViewById(R.id.tv_clock_date);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaThin.ttf");
        timeText.setTypeface(typeface);
        dateText.setTypeface(typeface);

        banzaiImage = (ImageView) headerView.findViewById(R.id.img_banzai);
        addressText = (TextView) headerView.findViewById(R.id.tv_get_address);
        weekText = (TextView) headerView.findViewById(R.id.tv_week);
        addressLoadingBar = (ProgressBar) headerView.findViewById(R.id.address_loading);
        addressIcon = (ImageView) headerView.findViewById(R.id.img_address);
    }

    /**
     * Replaces whichever footer is present with a fresh "see more" footer. Removing both first
     * keeps a single footer in the list. The cached footer child views are replaced too, so
     * updateFooterState and loadMoreRecords act on the footer now shown.
     */
    private void showFooter(boolean hasMore) {
        signList.removeFooterView(emptyFooterView);
        signList.removeFooterView(moreFooterView);

        emptyFooterView = null;

        moreFooterView = LayoutInflater.from(this).inflate(R.layout.sign_list_see_more, null);
        moreFooterView
                .setLayoutParams(new AbsListView.LayoutParams(-1, (int) getResources().getDimension(R.dimen.titlebar_height)));
        noDataText = (TextView) moreFooterView.findViewById(R.id.noData);
        moreText = (TextView) moreFooterView.findViewById(R.id.more);
        bottomLine = (View) moreFooterView.findViewById(R.id.view_bottom_line);
        footerLoadingBar = (ProgressBar) moreFooterView.findViewById(R.id.loading);
        canSeeMore = hasMore;
        updateFooterState(hasMore, false);
        signList.addFooterView(moreFooterView);
    }

    /**
     * Fills the space under the header with a blank footer, so an empty list can still scroll.
     * Example: a 1920 px screen, a 900 px header and a 150 px title bar give a 870 px footer.
     */
    private void showEmptyFooter() {
        signList.removeFooterView(moreFooterView);
        signList.removeFooterView(emptyFooterView);
        moreFooterView = null;

        emptyFooterView = LayoutInflater.from(this).inflate(R.layout.sign_empty_foot, null);
        int headerHeight = (int) getResources().getDimension(R.dimen.header_view_height);
        int titleBarHeight = (int) getResources().getDimension(R.dimen.titlebar_height_def);
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int emptyHeight = screenHeight - headerHeight - titleBarHeight;
        emptyFooterView.setLayoutParams(new AbsListView.LayoutParams(-1, emptyHeight));
        signList.addFooterView(emptyFooterView);
    }

    /**
     * The title bar starts fully transparent with white text over the header, and onScroll fades
     * it in.
     */
    private void initTitleStyle() {
        centerTitleText.setTextColor(Color.rgb(255, 255, 255));
        rightTitleText.setTextColor(Color.rgb(255, 255, 255));
        finishButton.setTextColor(Color.rgb(255, 255, 255));
        finishButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.back_selector_white));
        titleBgLayout.setBackgroundColor(Color.rgb(240, 239, 245));
        titleBgLayout.getBackground().setAlpha(0);
    }

    /**
     * Maps a fraction to a grey level for the title texts: 1.0 gives white, 0.0 gives black, and
     * 0.5 gives rgb(127,127,127), because 127.5 is truncated.
     */
    private void updateTitleAlpha(float alphaValue) {
        int alpha = (int) (255 * alphaValue);
        centerTitleText.setTextColor(Color.rgb(alpha, alpha, alpha));
        rightTitleText.setTextColor(Color.rgb(alpha, alpha, alpha));
        finishButton.setTextColor(Color.rgb(alpha, alpha, alpha));
    }

    /**
     * True if either cached settings flag or the login's admin flag is set. The settings cache and
     * the login cache must already be loaded.
     */
    private boolean hasSignPermission() {
        PacketHeader setting = LocalCacheHelper.getInstance().getSettingsCache();
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
        return setting.isTypeOne() || loginCache.isAdmin() || setting.isFeatureBitD();
    }

    /**
     * Reads readiness from the address label itself. Any text other than the "getting address" and
     * "failed" strings counts as ready, including a shown place name.
     */
    final boolean isAddressReady() {
        return !addressText.getText().toString().equals(getResources().getString(R.string.geting_address))
                && !addressText.getText().toString().equals(getResources().getString(R.string.get_address_failed_tip));
    }

    /**
     * 初始化LocationClient类 并配置定位SDK各配置参数，包括定位模式、是否打开GPS、定位时间间隔
     */
    final void initLocationClient() {
        // Stops and drops any previous client before building a new one. A single listener
        // instance is kept across rebuilds.
        AppLog.logError(TAG, "initBDLocation begin");
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        if (locationListener == null) {
            locationListener = new BaiduLocationListener();
        }
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");
        // Asks for a fix every 3000 ms. The listener stops the client once a fix repeats the
        // stored position.
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);// need address
        option.setOpenGps(true);// open GPS
        option.setLocationNotify(false);// 关闭实时定位结果提示
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setTimeOut(60);// 网络定位时间超时时间
        locationClient.setLocOption(option);
    }

    /**
     * Stops and then starts the client, so a running client begins afresh, and rearms the
     * 30-second address timer. Does nothing if no client was built.
     */
    public void startLocating() {
        AppLog.logError(TAG, "baidu,start to get Addr ...");
        if (locationClient != null) {
            locationClient.stop();
            locationClient.start();
            startAddressTimer();
        }
    }

    /**
     * Reuses one 30 s timer that ticks every second. A running timer is cancelled and started
     * again, so the 30 s count starts over.
     */
    private void startAddressTimer() {
        if (addressTimer == null) {
            addressTimer = new AddressTimer(30 * 1000, 1 * 1000);
        } else {
            addressTimer.cancel();
        }
        addressTimer.start();
    }

    private void cancelAddressTimer() {
        if (addressTimer != null) {
            addressTimer.cancel();
        }
    }

    /**
     * Reuses one 40 s timeout for a sign request. Restarting it cancels any earlier run first.
     */
    private void startSignTimer() {
        if (signTimer == null) {
            signTimer = new SignTimeoutTimer(40 * 1000, 1 * 1000);
        } else {
            signTimer.cancel();
        }
        signTimer.start();
    }

    private void cancelSignTimer() {
        if (signTimer != null) {
            signTimer.cancel();
        }
    }

    /**
     * Stops location updates and the address timer. locationClient is used directly, so
     * initLocationClient must have run first.
     */
    private void stopLocating() {
        locationClient.stop();
        cancelAddressTimer();
    }

    /**
     * Destroys any previous GeoCoder, detaching this activity first, and then starts a fresh
     * reverse geocode at lat and lng. Without network it returns after the teardown, so this path
     * issues no request and no retry.
     */
    private void searchPoi() {
        AppLog.logError(TAG, "getPoi start, LAT=" + lat + ",LONG=" + lng);
        if (geoCoder != null) {
            geoCoder.setOnGetGeoCodeResultListener(null);
            geoCoder.destroy();
            geoCoder = null;
        }
        if (!isNetworkAvailable()) {
            AppLog.logError(TAG, "NetWork error, cancel getPoi");
            return;
        }
        LatLng point = new LatLng(lat, lng);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }

    /**
     * Only reverse geocoding is requested in this class, so this callback has nothing to handle.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * Retries up to three times per position, on an error result or on a null or empty poi list.
     * The location listener resets poiRetries to 0 when the position moves. Example: after three
     * failed retries poiRetries is 3, so 3 < 3 fails and no fourth search starts. Replies that
     * arrive once the activity is finishing are ignored.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        AppLog.logError(TAG, "baidu,onGetReverseGeoCodeResult..");
        if (!this.isFinishing()) {
            if (result != null && SearchResult.ERRORNO.NO_ERROR == result.error) {
                List<PoiInfo> pois = result.getPoiList();
                if (pois == null || pois.isEmpty()) {
                    final String reason;
                    if (pois == null) {
                        reason = " pois is null";
                    } else {
                        reason = " Empty pois, to retrieve pois";
                    }
                    AppLog.logError(TAG, reason);
                    if (poiRetries++ < 3) {
                        searchPoi();
                    }
                } else {
                    processPoiList(pois);
                }
            } else if (poiRetries++ < 3) {
                searchPoi();
            }
        }
    }

    /**
     * 简单将位置信息保存为 名称，地址，坐标 三种数组，方便在附近地址页面显示好封装传递
     * 
     * @param pois
     */
    private void processPoiList(List<PoiInfo> pois) {
        // Refills the three lists in step, so one index addresses the same place in each. On first
        // entry the first place becomes the sign location and is shown; showLocationName also
        // stops locating.
        AppLog.logError(TAG, "baidu,processPoi..");
        if (poiNames == null) {
            poiNames = new ArrayList();
        }
        poiNames.clear();
        if (poiAddrs == null) {
            poiAddrs = new ArrayList();
        }
        poiAddrs.clear();
        if (poiLocations == null) {
            poiLocations = new ArrayList();
        }
        poiLocations.clear();

        for (PoiInfo poi : pois) {
            String name = poi.name;
            String address = poi.address;
            poiNames.add(name);
            poiAddrs.add(address);
            LatLng loc = poi.location;
            poiLocations.add(loc);
            // Caps the lists at 10 places. For example, 25 results keep the first 10.
            if (poiAddrs.size() == 10) {
                break;
            }
        }

        // show the listResult
        if (firstEnter) {
            // The caller passes only non-empty lists, so index 0 exists.
            locationName = (String) poiNames.get(0);
            locationAddr = (String) poiAddrs.get(0);
            AppLog.logError(TAG, "first enter,processPoi..locationName=" + locationName + ",locationAddr=" + locationAddr);
            showLocationName(locationName);
            if (addressIcon != null) {
                addressIcon.setVisibility(View.VISIBLE);
            }
            if (addressLoadingBar != null) {
                addressLoadingBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Showing a name ends locating, because a place is now chosen. A 10-character name
     * "ABCDEFGHIJ" exceeds 9 and shows as "ABCDEFGH...".
     */
    private void showLocationName(String name) {
        stopLocating();
        if (name.length() > maxTitleLength) {
            String shortName = name.substring(0, 8) + "...";
            if (addressText != null) {
                addressText.setText(shortName);
            }
        } else {
            if (addressText != null) {
                addressText.setText(name);
            }
        }

    }

    /**
     * 向任务管理器提交加载数据的任务
     */
    private void registerNetCallback() {
        // Keeps a single LoadSignDataTask: a previous task id above 0 is cancelled, then the new
        // task is submitted and its id stored.
        TaskManager taskMgr = TaskManager.getInstance();
        // cancel the task

        if (listenerId > 0) {
            taskMgr.cancelTask(listenerId);
        }
        listenerId = taskMgr.submitTask(new LoadSignDataTask(this, taskMgr));
    }

    /**
     * 添加及更新签到列表数据
     */
    final void updateRecordList() {
        // Rebuilds the footer and both maps from records, then hands the list to the adapter.
        // Twenty or more records mean a further page may exist: 20 records show "show more", 19
        // show "no data". For a null or empty list only the empty footer is shown, and the adapter
        // keeps its current items.
        if (records == null) {
            showEmptyFooter();
        } else if (records.isEmpty()) {
            showEmptyFooter();
        } else {
            signList.removeFooterView(emptyFooterView);
            if (records.size() >= 20) {
                showFooter(true);
            } else {
                showFooter(false);
            }
            if (recordMap == null) {
                recordMap = new HashMap();
            } else {
                recordMap.clear();
            }
            if (remarkMap == null) {
                remarkMap = new HashMap();
            }
            // A later record with the same check time replaces the earlier one in recordMap.
            for (SignRecord w : (ArrayList<SignRecord>) records) {
                recordMap.put(w.getCheckTime(), w);
                if (!TextUtils.isEmpty(w.getMark())) {
                    if (remarkMap.get(w.getCheckTime()) == null) {
                        remarkMap.put(w.getCheckTime(), w.getMark());
                    }
                }
            }
            signListAdapter.setItems(records);
        }
    }

    /**
     * 向服务器请求对应时间段的签到列表数据
     * 
     * @param needRefresh
     */
    final void requestRecords(boolean needRefresh) {
        // Chooses the check-time cursor sent with the request. It is 0 with no records or on
        // refresh. Paging passes the check time of the last, and oldest, listed record.
        boolean hasRecords = records != null && records.isEmpty() != true;
        int checkTime = 0;
        if (!hasRecords) {
            checkTime = 0;
        } else if (needRefresh) {
            // 下拉刷新时，请求距离当前记录最近的那些记录
            checkTime = 0;
            final SignRecord r = (SignRecord) records.get(0);
        } else {
            // PageDown，请求距离已有最后一条记录更前的记录
            checkTime = 0;
            final SignRecord r = (SignRecord) records.get(records.size() - 1);
            checkTime = r.getCheckTime();
        }
        requestId = IMOApp.getInstance().getElecAttLogic().requestRecords(needRefresh, checkTime);
    }

    /**
     * Three footer states. A network error shows "show more" and leaves canSeeMore as it is, so
     * paging can be tried again. hasMore shows "show more" and enables paging. Otherwise the
     * footer shows "no data" and disables paging. The loading spinner is hidden in every state.
     */
    private void updateFooterState(boolean hasMore, boolean networkError) {
        footerLoadingBar.setVisibility(View.GONE);
        if (networkError) {
            bottomLine.setVisibility(View.GONE);
            moreText.setVisibility(View.VISIBLE);
            moreText.setText(getResources().getString(R.string.show_more));
        } else if (hasMore) {
            bottomLine.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
            moreText.setVisibility(View.VISIBLE);
            moreText.setText(getResources().getString(R.string.show_more));
            canSeeMore = true;
        } else {
            bottomLine.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.GONE);
            canSeeMore = false;
        }
    }

    /**
     * Touches no views; it posts to the UI handler instead. Success posts what 4 with the list,
     * and failure posts what 3 with the error text. A failure whose error text is empty posts
     * nothing. isLoadingMore is cleared in every case, under recordLock.
     */
    public void onGetRecordList(Integer tasksId, Integer retCode, final ArrayList recordList, String errMsg) {
        AppLog.logError(TAG, "onGetRecordList,tasksId=" + tasksId + ",retCode=" + retCode + ",errMsg=" + errMsg);
        synchronized (recordLock) {
            {
                isLoadingMore = false;
                if (retCode == 0) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = recordList;
                    getMyUIHandler().sendMessage(msg);
                } else {
                    String err = IMOApp.getInstance().getElecAttLogic().getErrorMessage(retCode);
                    if (!TextUtils.isEmpty(err)) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = err;
                        getMyUIHandler().sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * 打开签到结果页面
     * 
     * @param isSignIn
     * @param record
     */
    private void openSignResult(boolean isSignIn, SignRecord record) {
        // Passes the record's exception flag and check time, plus isSignIn 1 for a sign-in or 2
        // for a sign-off. skipResumeRefresh is cleared so returning from the result screen
        // schedules no reload.
        Intent intent = new Intent(SignWorkActivity.this, SignResultActivity.class);
        intent.putExtra("isOnTime", record.getExceptionFlag());
        intent.putExtra("checkTime", record.getCheckTime());
        if (isSignIn) {
            intent.putExtra("isSignIn", 1);
        } else {
            intent.putExtra("isSignIn", 2);
        }
        skipResumeRefresh = false;
        startActivity(intent);
    }

    /**
     * Stops the 40 s timeout first, then posts what 2 with the record and arg1 0 (sign-in), or
     * what 1 with the error text. The tracking event is reported only on success.
     */
    public void onSignInResult(Integer tasksId, Integer retCode, String errMsg, SignRecord record) {
        AppLog.logError(TAG, "onSignInResult,retCode = " + retCode);
        cancelSignTimer();
        if (retCode == 0) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = record;
            msg.arg1 = 0;
            getMyUIHandler().sendMessage(msg);
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_sign_in_click));
        } else {
            String err = IMOApp.getInstance().getElecAttLogic().getErrorMessage(retCode);
            if (!TextUtils.isEmpty(err)) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = err;
                getMyUIHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Same flow as onSignInResult, but arg1 is 1, so MyHandleMsg opens the result screen as a
     * sign-off.
     */
    public void onSignOffResult(Integer tasksId, Integer retCode, String errMsg, SignRecord record) {
        AppLog.logError(TAG, "onSignOffResult,retCode = " + retCode);
        cancelSignTimer();
        if (retCode == 0) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = record;
            msg.arg1 = 1;
            getMyUIHandler().sendMessage(msg);
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_sign_out_click));
        } else {
            String err = IMOApp.getInstance().getElecAttLogic().getErrorMessage(retCode);
            if (!TextUtils.isEmpty(err)) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = err;
                getMyUIHandler().sendMessage(msg);
            }
        }
    }

    /**
     * 将记录添加到本地数据库及列表中。
     * 
     * @param record
     */
    private void addRecord(SignRecord record) {
        // A null record is ignored. The new record is saved with hasMark false and goes to the
        // head of the list, since it is the newest. The footer is rebuilt with the same 20-record
        // rule as updateRecordList.
        if (record != null) {
            if (records == null) {
                records = new ArrayList();
            }
            signList.removeFooterView(emptyFooterView);
            record.setHasMark(false);
            IMOApp.imoStorage.saveSignRecord(record);
            recordMap.put(record.getCheckTime(), record);
            if (records.isEmpty()) {
                records.add(record);
                showFooter(false);
            } else {
                records.add(0, record);
                if (records.size() >= 20) {
                    showFooter(true);
                } else {
                    showFooter(false);
                }
            }
            signListAdapter.setItems(records);
        }
    }

    /**
     * Message codes: 1 is a sign error toast, 2 a sign success, 3 a record-list error, 4 a record
     * list, and 5 the delayed reload from onResume. Every case runs on the UI thread.
     */
    @Override
    protected void MyHandleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                String errMsg = (String) msg.obj;
                dismissSigningDialog();
                ToastUtil.showCustomToastView(mContext, mContext.getResources().getString(R.string.err), errMsg, 0, false);
                break;
            case 2:
                dismissSigningDialog();
                SignRecord record = (SignRecord) msg.obj;
                // The result screen is started before the record is added, so the list is already
                // updated when the user returns.
                openSignResult(msg.arg1 == 0, record);
                addRecord(record);
                break;
            case 3:
                refreshHead.hideFinish();
                loadingBar.setVisibility(View.GONE);
                String err = (String) msg.obj;
                ToastUtil.showCustomToastView(mContext, mContext.getResources().getString(R.string.err), err, 0, false);
                final String type;
                type = "onGetRecordList,";
                AppLog.logError(TAG, type + "fail!!,pullRefresh=" + isPullRefresh);
                // After a failed page load the footer goes back to "show more" so the user can try
                // again. A failed refresh only closes the pull head.
                if (!isPullRefresh) {
                    updateFooterState(true, false);
                }
                break;
            case 4:
                if (isPullRefresh) {
                    refreshHead.hideFinish();
                    loadingBar.setVisibility(View.GONE);
                    // A refresh reply replaces records as a whole, and updateRecordList rebuilds
                    // the maps and footer from it.
                    records = ((ArrayList) msg.obj);
                    updateRecordList();
                } else {
                    ArrayList recordList = ((ArrayList) msg.obj);
                    // A null or empty page changes nothing here.
                    if (recordList == null) {
                        break;
                    } else if (recordList.isEmpty()) {
                        break;
                    }
                    // Drops the entry equal to the current last record (same record id and check
                    // time) and any entry whose check time is already listed. Example: the last
                    // record is id 7 at time T and the page holds id 7 at T and id 8 at T2; only
                    // id 8 is added, if T2 is new. When nothing new remains, the footer switches
                    // to "no data".
                    ArrayList newRecords = new ArrayList();
                    SignRecord lastRecord = (SignRecord) records.get(records.size() - 1);
                    int lastBackId = lastRecord.getRecordId();
                    int lastCheckTime = lastRecord.getCheckTime();
                    for (SignRecord record2 : (ArrayList<SignRecord>) recordList) {
                        if (record2 != null) {
                            boolean isSameRecord = false;
                            if (record2.getRecordId() == lastBackId && record2.getCheckTime() == lastCheckTime) {
                                isSameRecord = true;
                            }
                            if (!isSameRecord) {
                                if (!recordMap.containsKey(record2.getCheckTime())) {
                                    newRecords.add(record2);
                                    recordMap.put(record2.getCheckTime(), record2);
                                }
                            }
                        }
                    }
                    if (newRecords.isEmpty()) {
                        updateFooterState(false, false);
                    } else {
                        records.addAll(newRecords);
                        signListAdapter.setItems(records);
                        updateFooterState(true, false);
                    }
                }
                break;
            case 5:
                loadRecordsAsync();
                break;
        }
    }

    /**
     * 开始请求签到
     * 
     * @param isSignIn
     */
    private void performSign(boolean isSignIn, AttendanceSetting setting) {
        // The range test only sets the isInRange flag sent with the request; the sign is sent
        // either way. Example: a distance of 80 with a deviation of 100 is in range, and 120 is
        // not. The result event is bound just before the request, so the reply reaches
        // onSignInResult or onSignOffResult.
        signDistance = getDistance(lat, lng, setting.getLat(), setting.getLng());
        isInRange = isWithin(signDistance, setting.getDeviation());
        if (isSignIn) {
            IMOApp.getInstance().getElecAttLogic().signInEvent.bind(this, "onSignInResult");
            IMOApp.getInstance().getElecAttLogic().signIn(isInRange, locationName, locationAddr);
        } else {
            IMOApp.getInstance().getElecAttLogic().signOffEvent.bind(this, "onSignOffResult");
            IMOApp.getInstance().getElecAttLogic().signOff(isInRange, locationName, locationAddr);
        }
    }

    public void onGetSettings(Integer tasksId, Integer retCode, AttendanceSetting setting) {
        // pendingSignType 0 maps to a sign-in and any other value to a sign-off. A switch state of
        // 0 turns signing away with one of two messages, chosen by hasSignPermission.
        if (pendingSignType != -1) {
            // one tap signs once: later settings replies (this screen's own first fetch, another
            // screen's) find nothing pending
            int signType = pendingSignType;
            pendingSignType = -1;
            if (retCode == 0) {
                if (setting.getSwitchState() == 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = hasSignPermission() ? mContext.getResources().getString(R.string.need_open_by_self) : mContext
                            .getResources().getString(R.string.need_open_by_admin);
                    getMyUIHandler().sendMessage(msg);
                } else {
                    performSign(signType != 0 ? false : true, setting);
                }
            } else {
                String err = IMOApp.getInstance().getElecAttLogic().getErrorMessage(retCode);
                if (!TextUtils.isEmpty(err)) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = err;
                    getMyUIHandler().sendMessage(msg);
                }
            }
        }
    }

    /**
     * 绑定获取对应时间段签到列表接口。
     */
    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Only the record-list event stays bound for the activity's lifetime. The settings and
        // sign events are bound per request.
        IMOApp.getInstance().getElecAttLogic().recordListEvent.bind(this, "onGetRecordList");
    }

    /**
     * Pairs with bindEvents: unbinding the record-list event stops its replies reaching this
     * activity.
     */
    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getElecAttLogic().recordListEvent.unbind(this);
    }

    /**
     * Highlights sign-in up to 12:00 and sign-off after it. The highlighted button gets black
     * text, and the other gets the shake_check_white colour.
     */
    private void updateSignButtons() {
        if (isBeforeNoon()) {
            signInButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_sign_hilight_selector_bg));
            signInButton.setTextColor(Color.BLACK);
            signOffButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_sign_dark_selector_bg));
            signOffButton.setTextColor(mContext.getResources().getColor(R.color.shake_check_white));
        } else {
            signInButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_sign_dark_selector_bg));
            signInButton.setTextColor(mContext.getResources().getColor(R.color.shake_check_white));
            signOffButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_sign_hilight_selector_bg));
            signOffButton.setTextColor(Color.BLACK);
        }
    }

    /**
     * Uses blue colours and day drawables in daytime, and purple colours and evening drawables
     * otherwise.
     */
    private void updateBackground() {
        if (isDaytime()) {
            rootBgLayout.setBackgroundColor(Color.rgb(93, 183, 250));
            signBgLayout.setBackgroundColor(Color.rgb(93, 183, 250));
            addressLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_get_address_bg));
            banzaiImage.setImageDrawable(getResources().getDrawable(R.drawable.sign_banzai));
        } else {
            rootBgLayout.setBackgroundColor(Color.rgb(131, 93, 182));
            signBgLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.evening_bg));
            addressLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.eve_get_address_bg));
            banzaiImage.setImageDrawable(getResources().getDrawable(R.drawable.sign_banzai_night));
        }
    }

    /**
     * 判断当前时间是否在白天时间
     * 
     * @return
     */
    private boolean isDaytime() {
        // Daytime runs from 05:30 to 17:29 inclusive. So 05:29 and 17:30 are night, while 05:30
        // and 12:00 are day.
        boolean ifDaytime = true;
        Calendar c = Calendar.getInstance();
        int hour = CalendarUtils.getHourOfDay(c);
        int minute = CalendarUtils.getMinute(c);
        if (hour < 5 || hour > 17) {
            ifDaytime = false;
        } else if (hour == 5) {
            if (minute < 30) {
                ifDaytime = false;
            } else {
                ifDaytime = true;
            }
        } else if (hour == 17) {
            if (minute > 29) {
                ifDaytime = false;
            } else {
                ifDaytime = true;
            }
        } else {
            ifDaytime = true;
        }
        return ifDaytime;
    }

    /**
     * 判断当前时间是否在中午12点之前
     * 
     * @return
     */
    private boolean isBeforeNoon() {
        // True from 00:00 up to exactly 12:00. For example, 11:59 and 12:00 give true and 12:01
        // gives false.
        boolean isNoon = true;
        Calendar c = Calendar.getInstance();
        int hour = CalendarUtils.getHourOfDay(c);
        int minute = CalendarUtils.getMinute(c);
        if (hour < 0 || hour > 12) {
            isNoon = false;
        } else if (hour == 12) {
            if (minute != 0) {
                isNoon = false;
            } else {
                isNoon = true;
            }
        } else {
            isNoon = true;
        }
        return isNoon;
    }

    /**
     * Maps the time within a 12-hour cycle to 0..99 with integer division. Example at 15:30:
     * (3*60+30)=210, 210*100=21000, /12=1750, /60=29. At 11:59 the result is 99.
     */
    private void updateClockProgress() {
        Calendar c = Calendar.getInstance();
        int hour = CalendarUtils.getHourOfDay(c);
        int minute = CalendarUtils.getMinute(c);
        int minuteIn12 = ((hour % 12) * 60 + minute) * 100 / 12 / 60;
        clockProgress.setProgress(minuteIn12);
    }

    /**
     * TIME_TICK is delivered once a minute and only to receivers registered in code, so
     * registration happens here. onDestroy unregisters it.
     */
    private void registerDateReceiver() {
        timeReceiver = new TimeChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.setPriority(1000);
        registerReceiver(timeReceiver, filter);
    }

    /**
     * Refreshes the colours, clock text and button highlights each time the screen returns. When
     * skipResumeRefresh is set, message 5 is sent after 1500 ms; the flag is then cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateBackground();
        updateDateTime();
        updateSignButtons();
        if (skipResumeRefresh) {
            getMyUIHandler().sendEmptyMessageDelayed(5, minDelayMs + (minDelayMs * 1 / 2));
        }
        skipResumeRefresh = false;
    }

    /**
     * Zero-pads hour, minute, month and day to two digits each. Hour 9 and minute 5 give "09:05";
     * month 7 and day 3 give "07/03". The month is used as CalendarUtils.getMonth returns it.
     */
    private void updateDateTime() {
        StringBuffer time = new StringBuffer();
        StringBuffer date = new StringBuffer();
        Calendar c = Calendar.getInstance();
        int hour = CalendarUtils.getHourOfDay(c);
        if (hour < 10) {
            time.append("0" + hour + ":");
        } else {
            int second = hour / 10;
            int first = hour % 10;
            time.append(second).append(first + ":");
        }
        int minute = CalendarUtils.getMinute(c);
        if (minute < 10) {
            time.append("0" + minute);
        } else {
            int second = minute / 10;
            int first = minute % 10;
            time.append(second).append(first);
        }
        timeText.setText(time);
        int month = CalendarUtils.getMonth(c);
        if (month < 10) {
            date.append("0" + month + "/");
        } else {
            int second = month / 10;
            int first = month % 10;
            date.append(second).append(first + "/");
        }
        int day = CalendarUtils.getDayOfMonth(c);
        if (day < 10) {
            date.append("0" + day);
        } else {
            int second = day / 10;
            int first = day % 10;
            date.append(second).append(first);
        }
        dateText.setText(date);

        int week = CalendarUtils.getDayOfWeek(c);
        weekText.setText(" " + getWeekName(week));
    }

    /**
     * Maps the Calendar day-of-week constants to localized names. Any other value gives an empty
     * string.
     */
    public String getWeekName(int dayOfWeek) {
        String name = "";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                name = getString(R.string.sunday);
                break;
            case Calendar.MONDAY:
                name = getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                name = getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                name = getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                name = getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                name = getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                name = getString(R.string.saturday);
                break;
        }
        return name;
    }

    /**
     * Runs SignProgressAnimator on a new thread. This is where message 5 from onResume ends up.
     */
    private void loadRecordsAsync() {
        Thread t = new Thread(new SignProgressAnimator(this));
        t.start();
    }

    /**
     * Puts the current "see more" footer into its loading state, so a footer from showFooter must
     * exist. Then it requests the page after the oldest listed record.
     */
    final void loadMoreRecords() {
        footerLoadingBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        bottomLine.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.VISIBLE);
        moreText.setText(getResources().getString(R.string.loading_more));
        isPullRefresh = false;
        requestRecords(isPullRefresh);
    }

    /**
     * Attaches listeners to views built in installViews. The footer listener is attached only if
     * moreFooterView exists at this moment.
     */
    @Override
    protected void registerEvents() {
        finishButton.setOnClickListener(new FinishClickListener(this));
        if (moreFooterView != null) {
            moreFooterView.setOnClickListener(new ConfirmClickListener(this));
        }

        signInButton.setOnClickListener(new SignActionClickListener(this));
        signOffButton.setOnClickListener(new SignStateClickListener(this));
        rightTitleText.setOnClickListener(new AttendanceSettingClickListener(this));
        addressLayout.setOnClickListener(new SignButtonClickListener(this));

        refreshHead.setRefreshListener(new PullRefreshListener(this));

        signList.setOnItemClickListener(new SignItemClickListener(this));

        if (headerView != null) {
            headerView.setOnClickListener(new SignPrimaryClickListener(this));
        }
        if (titleBgLayout != null) {
            titleBgLayout.setOnClickListener(new SignSecondaryClickListener(this));
        }

        bindSubmitClick();
        bindMarkWatcher();
    }

    /**
     * 显示地址获取状态正在获取地址
     */
    protected void showAddressLoading() {
        // This exact text makes isAddressReady false and isGettingAddress true, so signing waits.
        addressText.setText(getResources().getString(R.string.geting_address));
        addressIcon.setVisibility(View.GONE);
        addressLoadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * The failed text also makes isAddressReady false, so signing is refused until a place name
     * replaces it.
     */
    protected void showAddressFailed() {
        addressText.setText(getResources().getString(R.string.get_address_failed_tip));
        addressIcon.setVisibility(View.VISIBLE);
        addressLoadingBar.setVisibility(View.GONE);
    }

    /**
     * A date change only refreshes the text. The per-minute tick also updates the day/night
     * colours and the clock ring.
     */
    private class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                updateDateTime();
            }
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                updateDateTime();
                updateBackground();
                updateClockProgress();
            }
        }
    }

    /**
     * Unlike isAddressReady, the failed text gives false here; only the "getting address" text
     * counts.
     */
    final boolean isGettingAddress() {
        final String address = addressText.getText().toString();
        String gettingAddress = getResources().getString(R.string.geting_address);
        return gettingAddress.equals(address);
    }

    final boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    /**
     * Checks, in order: network, a shown address, and no signing dialog already up, so repeated
     * taps do nothing while one sign is in flight. The 40 s timer starts before settings are read,
     * so it also covers waiting for settings. Without cached settings the tap is parked as
     * pendingSignType 0 and completed in onGetSettings.
     */
    final void onSignIn() {
        boolean netWorkError = !isNetworkAvailable();
        if (netWorkError) {
            ToastUtil.showCustomToastView(mContext, mContext.getResources().getString(R.string.err),
                    mContext.getResources().getString(R.string.network_anomaly), 0, false);
        } else if (!isAddressReady()) {
            ToastUtil.showCustomToastView(mContext, mContext.getResources().getString(R.string.sign_fail),
                    mContext.getResources().getString(R.string.unable_get_address), 0, false);
        } else {
            if (!isSigningDialogShowing()) {
                showSigningDialog();
                startSignTimer();
                AttendanceSetting setting = IMOApp.getInstance().getElecAttLogic().getSettings();
                if (setting == null) {
                    pendingSignType = 0;
                    loadSettings();
                } else {
                    performSign(true, setting);
                }
            }
        }
    }

    /**
     * Same checks and flow as onSignIn, with pendingSignType 1 and a sign-off request.
     */
    final void onSignOff() {
        boolean netWorkError = !isNetworkAvailable();
        if (netWorkError) {
            ToastUtil.showCustomToastView(mContext, mContext.getResources().getString(R.string.err),
                    mContext.getResources().getString(R.string.network_anomaly), 0, false);
        } else if (!isAddressReady()) {
            ToastUtil.showCustomToastView(mContext, mContext.getResources().getString(R.string.sign_fail),
                    mContext.getResources().getString(R.string.unable_get_address), 0, false);
        } else {
            if (!isSigningDialogShowing()) {
                showSigningDialog();
                startSignTimer();
                AttendanceSetting setting = IMOApp.getInstance().getElecAttLogic().getSettings();
                if (setting == null) {
                    pendingSignType = 1;
                    loadSettings();
                } else {
                    performSign(false, setting);
                }
            }
        }
    }

    /**
     * Creates a new dialog only if none is showing. Touches outside it do not close it.
     */
    private void showSigningDialog() {
        if (signingDialog == null || !signingDialog.isShowing()) {
            signingDialog = new WaitingDialog2(this, getResources().getString(R.string.signing));
            signingDialog.setCanceledOnTouchOutside(false);
            signingDialog.show();
        }
    }

    /**
     * Dropping the reference makes isSigningDialogShowing return false afterwards.
     */
    private void dismissSigningDialog() {
        if (signingDialog != null) {
            signingDialog.dismiss();
            signingDialog = null;
        }
    }

    private boolean isSigningDialogShowing() {
        if (signingDialog != null) {
            return signingDialog.isShowing();
        }
        return false;
    }

    private double getDistance(double lat1, double lng1, double lat2, double lng2) {
        return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
    }

    /**
     * The boundary is inclusive: a distance equal to the deviation counts as in range.
     */
    private boolean isWithin(double signDistance, double rangeDistance) {
        return signDistance <= rangeDistance;
    }

    /**
     * Needs at least one place. Clearing firstEnter stops later poi replies from overwriting the
     * picked place. The choice comes back to onActivityResult under request code 1.
     */
    final void openNearbyPlaces() {
        if (poiNames == null || poiNames.isEmpty()) {
            ToastUtil.showCustomToastView(mContext, mContext.getResources().getString(R.string.err),
                    mContext.getResources().getString(R.string.unable_get_address), 0, false);
        } else {
            Intent intent = new Intent(this, ShakeNearPlacesActivity.class);
            intent.putExtra("names", poiNames);
            intent.putExtra("addrs", poiAddrs);
            intent.putExtra("checked", checkedIndex);
            skipResumeRefresh = false;
            firstEnter = false;
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned "checked" index selects from poiLocations, so it has to index the same
        // lists passed out. The sign position moves to that place, while the name and address come
        // from the result extras.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                int position = data.getExtras().getInt("checked");
                AppLog.logError(TAG, "返回选择的position :" + position);
                checkedIndex = position;
                LatLng loc = poiLocations.get(position);
                lat = loc.latitude;
                lng = loc.longitude;
                locationName = data.getStringExtra("addName");
                locationAddr = data.getStringExtra("address");
                showLocationName(locationName);
                addressIcon.setVisibility(View.VISIBLE);
                addressLoadingBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void dispose() {
        // Releases views, lists and maps, closes the signing dialog, cancels both timers, and
        // stops location and geocoding. Lists and maps are cleared before their references are
        // dropped.
        super.dispose();
        finishButton = null;
        centerTitleText = null;
        rightTitleText = null;
        addressText = null;
        if (signBgLayout != null) {
            signBgLayout.setBackgroundDrawable(null);
            signBgLayout = null;
        }
        titleLine = null;
        pullImage = null;
        addressIcon = null;
        if (banzaiImage != null) {
            banzaiImage.setImageDrawable(null);
            banzaiImage = null;
        }
        loadingBar = null;
        addressLoadingBar = null;
        signBgLayout = null;
        if (addressLayout != null) {
            addressLayout.setBackgroundDrawable(null);
            addressLayout = null;
        }
        if (rootBgLayout != null) {
            rootBgLayout.setBackgroundDrawable(null);
            rootBgLayout = null;
        }
        markLayout = null;
        titleBgLayout = null;
        if (signInButton != null) {
            signInButton.setBackgroundDrawable(null);
            signInButton = null;
        }
        if (signOffButton != null) {
            signOffButton.setBackgroundDrawable(null);
            signOffButton = null;
        }
        submitButton = null;
        markInput = null;
        headerView = null;
        moreFooterView = null;
        emptyFooterView = null;
        clockProgress = null;
        if (clockView != null) {
            clockView.release();
            clockView = null;
        }
        refreshHead = null;
        selectedRecord = null;
        noDataText = null;
        moreText = null;
        weekText = null;
        footerLoadingBar = null;
        bottomLine = null;
        dismissSigningDialog();
        if (signList != null) {
            signList.setAdapter(null);
        }
        if (signListAdapter != null) {
            signListAdapter.clear();
            signListAdapter = null;
        }
        signList = null;
        if (records != null) {
            records.clear();
            records = null;
        }
        if (poiNames != null) {
            poiNames.clear();
            poiNames = null;
        }
        if (poiAddrs != null) {
            poiAddrs.clear();
            poiAddrs = null;
        }
        if (poiLocations != null) {
            poiLocations.clear();
            poiLocations = null;
        }
        if (recordMap != null) {
            recordMap.clear();
            recordMap = null;
        }
        if (remarkMap != null) {
            remarkMap.clear();
            remarkMap = null;
        }
        cancelAddressTimer();
        cancelSignTimer();
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the time receiver, detaches this activity from the geocoder, and hands the
        // location client a null listener.
        super.onDestroy();
        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
        }
        if (geoCoder != null) {
            geoCoder.setOnGetGeoCodeResultListener(null);
        }
        if (locationClient != null) {
            locationClient.registerLocationListener(null);
        }
    }

    /**
     * Each idle stop with the last row visible increments bottomScrollCount. The first stop is
     * ignored, and the second starts a page load if paging is enabled and none is running. Without
     * network the footer shows the network-error state instead. Example: count 0 becomes 1
     * (ignored), then 2 starts the load and resets the count to 0.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isScrolling = false;
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                // getCount includes the header and footer views, so this compares against the
                // footer row.
                if (signList.getLastVisiblePosition() == (signList.getCount() - 1)) {
                    bottomScrollCount += 1;
                    if (bottomScrollCount <= 1) {
                        break;
                    } else {
                        try {
                            AppLog.logError(TAG, "scroll bottom,canSeeMore=" + canSeeMore + ",isLoadingMore=" + isLoadingMore);
                            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                                if (!isLoadingMore) {
                                    if (canSeeMore) {
                                        bottomScrollCount = 0;
                                        boolean isNetWorkError = !isNetworkAvailable();
                                        if (isNetWorkError) {
                                            ToastUtil.showCustomToastView(mContext,
                                                    mContext.getResources().getString(R.string.err),
                                                    mContext.getResources().getString(R.string.wrong_net), 0, false);
                                            isLoadingMore = false;
                                            updateFooterState(false, true);
                                        } else {
                                            isLoadingMore = true;
                                            loadMoreRecords();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
        }
    }

    /**
     * Fades the title bar in as the header scrolls away. top is how far the header has moved up,
     * and bannerHiddenHeigth is the header height minus the title bar. Example: a 900 header and a
     * 150 title give 750. At top 375 the background alpha and the text grey are both 127. Past 375
     * the dark back button and the title appear.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            view.setVerticalScrollBarEnabled(false);
            View firstVisibleItemView = view.getChildAt(0);
            if (firstVisibleItemView != null) {
                int top = -firstVisibleItemView.getTop();
                int titleHeight = ((int) (IMOApp.getInstance().getResources().getDimension(R.dimen.titlebar_height_def)));
                int bannerHiddenHeigth = firstVisibleItemView.getHeight() - titleHeight;
                if (top <= bannerHiddenHeigth && top >= 0) {
                    titleBgLayout.getBackground().setAlpha((int) (((float) top / (float) bannerHiddenHeigth) * 255));
                    updateTitleAlpha(((float) bannerHiddenHeigth - top) / (float) bannerHiddenHeigth);
                    titleBgLayout.invalidate();
                    centerTitleText.setVisibility(View.GONE);
                    titleLine.setVisibility(View.GONE);
                }
                if ((top <= (bannerHiddenHeigth / 2)) && top >= 0) {
                    finishButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.back_selector_white));
                } else if ((top > (bannerHiddenHeigth / 2)) && top >= 0) {
                    finishButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.back_selector));
                    centerTitleText.setVisibility(View.VISIBLE);
                    titleLine.setVisibility(View.VISIBLE);
                    refreshHead.hideFinish();
                    loadingBar.setVisibility(View.GONE);
                    pullImage.setVisibility(View.GONE);
                }
            }
        } else if (firstVisibleItem > 0) {
            view.setVerticalScrollBarEnabled(true);
            titleBgLayout.getBackground().setAlpha(255);
            centerTitleText.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        } else {
            titleBgLayout.getBackground().setAlpha(0);
        }

        // Dragging the list closes an open mark panel.
        if (isScrolling) {
            hideMarkPanel();
        }
    }

    public boolean isMarkPanelShown() {
        return isMarkPanelShown;
    }

    private boolean isMarkPanelShown = false;

    final void setMarkPanelShown(boolean shown) {
        this.isMarkPanelShown = shown;
    }

    /**
     * A tap while the panel is open closes it. Otherwise the record is marked not valid, the list
     * is redrawn and the input bar shown. ScrollToItemRunnable is posted after 200 ms and
     * ActivityRefreshRunnable after 600 ms.
     */
    public void showMarkPanel(int position, SignRecord r) {
        markAnchorX = 0;
        markAnchorY = 0;
        if (isMarkPanelShown()) {
            hideMarkPanel();
        } else {
            selectedRecord = r;
            selectedRecord.setValid(false);
            signListAdapter.notifyDataSetChanged();
            setMarkPanelShown(false);
            markLayout.setVisibility(View.VISIBLE);
            getMyUIHandler().postDelayed(new ScrollToItemRunnable(this, position, r), minDelayMs / 5);
            getMyUIHandler().postDelayed(new ActivityRefreshRunnable(this), (minDelayMs * 3 / 5));
        }
    }

    /**
     * Sets the current footer to six title-bar heights; for example, a 48 px title bar gives 288.
     * setFooterNormalHeight sets one height back.
     */
    final void setFooterLargeHeight() {
        int normalHeight = (int) getResources().getDimension(R.dimen.titlebar_height);
        if (moreFooterView != null) {
            moreFooterView.setLayoutParams(new AbsListView.LayoutParams(-1, normalHeight * 6));
        } else if (emptyFooterView != null) {
            emptyFooterView.setLayoutParams(new AbsListView.LayoutParams(-1, normalHeight * 6));
        }
    }

    private void setFooterNormalHeight() {
        int normalHeight = (int) getResources().getDimension(R.dimen.titlebar_height);
        if (moreFooterView != null) {
            moreFooterView.setLayoutParams(new AbsListView.LayoutParams(-1, normalHeight));
        } else if (emptyFooterView != null) {
            emptyFooterView.setLayoutParams(new AbsListView.LayoutParams(-1, normalHeight));
        }
    }

    // 考勤页面签到列表top补偿，手机适配
    int getListTopOffset(int position, boolean isSerious) {
        // Position 1 and every other position read separate integer resources, each in a serious
        // and a normal variant, so offsets can be set per screen in resources.
        int offset = 0;
        switch (position) {
            case 1:
                if (isSerious) {
                    offset = getResources().getInteger(R.integer.sign_list_top_1_excep);
                } else {
                    offset = getResources().getInteger(R.integer.sign_list_top_1_normal);
                }
                break;
            default:
                if (isSerious) {
                    offset = getResources().getInteger(R.integer.sign_list_top_ohther_excep);
                } else {
                    offset = getResources().getInteger(R.integer.sign_list_top_ohther_normal);
                }
                break;
        }
        return offset;
    }

    /**
     * Does nothing unless the panel is shown. It restores the footer height and the record's valid
     * flag, redraws the list, and hides the keyboard.
     */
    public void hideMarkPanel() {
        if (isMarkPanelShown()) {
            setFooterNormalHeight();
            markLayout.setVisibility(View.GONE);
            if (selectedRecord != null) {
                selectedRecord.setValid(true);
                signListAdapter.notifyDataSetChanged();
            }
            InputMethodUtil.hideSoftInput(this, markInput);
            setMarkPanelShown(false);
        }
    }

    private void bindSubmitClick() {
        if (submitButton != null) {
            submitButton.setOnClickListener(new ReplySendClickListener(this));
        }
    }

    private void bindMarkWatcher() {
        if (markInput != null) {
            markInput.addTextChangedListener(new ReplyTextWatcher(this));
        }
    }

    /**
     * Stops locating if no address arrives within 30 s, or on any tick where the network is gone.
     * Once a place name is shown, ticks and finish change nothing.
     */
    class AddressTimer extends CountDownTimer {

        public AddressTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (!isAddressReady()) {
                showAddressFailed();
                stopLocating();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isAddressReady()) {
                if (!isNetworkAvailable()) {
                    showAddressFailed();
                    stopLocating();
                }
            }
        }

    }

    /**
     * After 40 s with the signing dialog still up, it closes the dialog and unbinds the sign-in,
     * sign-off and settings events, so late replies no longer reach this activity.
     */
    class SignTimeoutTimer extends CountDownTimer {

        public SignTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isSigningDialogShowing()) {
                AppLog.logError(TAG, "sign, TIME OUT!!!");
                dismissSigningDialog();
                IMOApp.getInstance().getElecAttLogic().signInEvent.unbind(SignWorkActivity.this);
                IMOApp.getInstance().getElecAttLogic().signOffEvent.unbind(SignWorkActivity.this);
                IMOApp.getInstance().getElecAttLogic().settingsEvent.unbind(SignWorkActivity.this);
            }
            cancelSignTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }

    /**
     * Handles each periodic fix. A null location counts a failure and shows the failed address.
     */
    class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                locationFailCount++;
                showAddressFailed();
                AppLog.logError(TAG, "baidu,onReceiveLocation，get null result");
            } else if (!SignWorkActivity.this.isFinishing()) {
                AppLog.logError(TAG, "baidu,onReceiveLocation,LAT=" + location.getLatitude() + ",LONG=" + location.getLongitude());
                // A latitude or longitude within 1e-6 of 4.9E-324 counts as an empty fix. After 30
                // empty fixes the listener gives up. Otherwise it rebuilds and restarts the
                // client, but only with network and more than 6000 ms since the last rebuild.
                boolean isNullResult = (Math.abs(location.getLatitude() - 4.9E-324D) <= 9.999999974752427E-7D)
                        || (Math.abs(location.getLongitude() - 4.9E-324D) <= 9.999999974752427E-7D);
                if (isNullResult) {
                    if (++locationFailCount > 30) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    if (!isNetworkAvailable() || now - lastRetryTime <= 6000) {
                        AppLog.logError(TAG, "NetWork error, cancel getBDLocation()");
                    } else {
                        // Zeroing the stored position makes the next real fix differ from it, so a
                        // reverse geocode follows.
                        lat = 0;
                        lng = 0;
                        lastRetryTime = now;
                        initLocationClient();
                        startLocating();
                    }
                } else if (Math.abs(lat - location.getLatitude()) > 9.999999974752427E-7D
                        || Math.abs(lng - location.getLongitude()) > 9.999999974752427E-7D) {
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                    AppLog.logError(TAG, "baidu,onReceiveLocation,to getPoi,LAT=" + lat + ",LONG=" + lng);
                    poiRetries = 0;
                    searchPoi();
                } else {
                    stopLocating();
                }

            }
        }

    }
}
