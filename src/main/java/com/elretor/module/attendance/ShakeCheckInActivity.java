/*
 * Runs a shake check-in screen that finds where the user is and records an attendance sign-in or
 * sign-off against a configured attendance point. Location fixes from the Baidu location client go
 * to BaiduLocationListener, which stores changed coordinates and starts a reverse geocode. The
 * result fills up to ten nearby places, and the first one becomes the shown place until the user
 * picks another. A sign tap uses the cached attendance setting, or first fetches it, then computes
 * the distance to the point and calls sign-in or sign-off. The reply comes back through the UI
 * handler and opens SignResultActivity. A 30 s location countdown and a 40 s signing countdown run
 * alongside, and a minute-tick receiver keeps the digit clock, weekday, theme and highlighted
 * button current.
 */
package com.elretor.module.attendance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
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
import com.elretor.module.signwork.AttendanceSetting;
import com.elretor.module.signwork.SignRecord;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.CalendarUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.WaitingDialog2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ShakeCheckInActivity extends AbsBaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    private final String tag = "ShakeCheckInActivity";
    private RelativeLayout signLayout;
    private LinearLayout cancelLayout, placeLayout;
    private TextView weekTimeText, signInText, signOffText, placeText;// 星期几，签到，签退，地点
    private BaiduMap baiduMap;
    private GifImageView banzaiImage;
    private ImageView locateIcon, hourTensImage, hourOnesImage;// 位置图标，小时
    private ImageView minuteTensImage, minuteOnesImage, extraImage;// 分钟
    private ProgressBar loadingBar; // 加载中
    private TimeTickReceiver timeReceiver;// 分钟变化广播
    /**
     * Longest place name shown in full. Longer names keep their first 8 characters plus "...".
     */
    private final int defaultValue = 9;
    /**
     * -1 in either coordinate means there is no fix yet, which is what hasLocation tests. A reset
     * in the location listener writes 0 here instead.
     */
    private double longitude = -1;// 经度
    private double latitude = -1; // 纬度
    /**
     * Distance from the current fix to the attendance point, set by doSign and compared with the
     * setting's deviation.
     */
    private double distance;

    /**
     * nearNames and nearAddrs are parallel lists, so index i in both describes the same place.
     * processPoiList refills both with at most 10 entries, and they are passed to
     * ShakeNearPlacesActivity.
     */
    private ArrayList nearNames = new ArrayList();
    private ArrayList nearAddrs = new ArrayList();
    private final int defaultChecked = 1;
    /**
     * Index of the place last picked in ShakeNearPlacesActivity, sent back to it as the
     * preselected row.
     */
    private int checkedIndex = 0;
    /**
     * Result of the last range check, passed to signIn or signOff.
     */
    private boolean isInRange = false;
    /**
     * An empty locationName blocks signing, keeps the place row in its loading or failed state,
     * and lets the location timers report failure.
     */
    private String locationName = null;
    private String locationAddress = null;

    /**
     * While true, each geocode result replaces the shown place with its first POI. It turns false
     * once the user opens or returns from the picker, so later fixes no longer overwrite the
     * choice.
     */
    private boolean firstEnter = true;
    private WaitingDialog2 signingDialog;
    /**
     * Lets the cancel row call finish only once. It is reset in onPause and installViews.
     */
    private boolean canFinish = true;
    private final int signInType = 1, signOffType = 2;
    /**
     * Sign action waiting for a settings reply: -1 none, 0 sign-in, 1 sign-off.
     */
    private int pendingSignType = -1;
    private BaiduLocationListener locationListener = null;
    /**
     * Count of null or invalid fixes. The listener only resets the client while this is at most
     * 30. A place tap sets it back to 0.
     */
    private int invalidLocationCount = 0;
    /**
     * Time in ms of the last client reset, used to keep resets more than 6 s apart.
     */
    private long lastResetTime = 0;
    /**
     * A new GeoCoder is created for every reverse geocode, and the previous one is destroyed
     * first.
     */
    private GeoCoder geoCoder;
    private LocationClient locationClient;
    private LocationTimeoutTimer locationTimer;
    private SignTimeoutTimer signTimer;

    @Override
    protected void installViews() {
        // Views are looked up before applyThemeByTime and updateClock because both write to them.
        // The location client must exist before restartLocation, which does nothing without it.
        setContentView(R.layout.shake_checkin_layout);
        // Starts with no place, so signing stays blocked until a geocode result or a pick arrives.
        locationName = null;
        signLayout = (RelativeLayout) findViewById(R.id.rl_shake_sign);
        cancelLayout = (LinearLayout) findViewById(R.id.shake_cancle);
        weekTimeText = (TextView) findViewById(R.id.tv_shake_week_time);
        signInText = (TextView) findViewById(R.id.tv_shake_sign_in);
        signOffText = (TextView) findViewById(R.id.tv_shake_sign_off);
        placeText = (TextView) findViewById(R.id.tv_shake_place);
        banzaiImage = (GifImageView) findViewById(R.id.shake_banzai_off);
        placeLayout = (LinearLayout) findViewById(R.id.ll_shake_place);
        locateIcon = (ImageView) findViewById(R.id.iv_shake_dingwei);
        loadingBar = (ProgressBar) findViewById(R.id.probar_shake_loading);
        hourTensImage = (ImageView) findViewById(R.id.iv_shake_time1);
        hourOnesImage = (ImageView) findViewById(R.id.iv_shake_time2);
        minuteTensImage = (ImageView) findViewById(R.id.iv_shake_time3);
        minuteOnesImage = (ImageView) findViewById(R.id.iv_shake_time4);
        applyThemeByTime();
        updateClock();
        registerTimeReceiver();
        initLocationClient();
        // Without a network, the failure state is shown at once, and neither the settings fetch
        // nor location is started.
        if (!isNetworkAvailable()) {
            showLocationFailed();
        } else {
            // The settings reply arriving here finds pendingSignType at -1 and is dropped by
            // onGetSettings. Only a reply requested by a sign tap leads to signing.
            requestSettings();
            restartLocation();
        }
        firstEnter = true;
        canFinish = true;
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_use_shake_attendance));
    }

    private void cancelLocationTimeout() {
        stopLocationTimer();
    }

    @Override
    protected void registerEvents() {
        cancelLayout.setOnClickListener(this); // 取消
        placeLayout.setOnClickListener(this); // 外勤地点
        signInText.setOnClickListener(this); // 签到
        signOffText.setOnClickListener(this); // 签退
    }

    /**
     * A fix exists unless either coordinate still holds the -1 start value.
     */
    private boolean hasLocation() {
        return this.latitude != -1 && this.longitude != -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.shake_cancle:
            // canFinish stops repeated taps on cancel from calling finish again before onPause.
            if (canFinish) {
                finish();
                canFinish = false;
            }
            break;
        case R.id.ll_shake_place:
            // With a network and a known place, the tap opens the picker. Without a network, it
            // shows the loading state and posts CheckInRunnable after 500 ms. With a network but
            // no place yet, it rebuilds the client and locates again, with the invalid-fix count
            // cleared.
            if (isNetworkAvailable() && !TextUtils.isEmpty(locationName)) { // 有网络，且地址有值才打开附近地点界面
                openNearPlaces();
            } else if (!isNetworkAvailable()) {
                showLocating();
                getMyUIHandler().postDelayed(new CheckInRunnable(this), 500);
            } else {
                showLocating();
                invalidLocationCount = 0;
                initLocationClient();
                restartLocation();
            }
            break;
        case R.id.tv_shake_sign_in: // 签到
            // Signing needs a fix, a network and a place name. The 40 s sign timer starts before
            // either request, so it covers both a settings fetch and the sign call. Without a
            // cached setting, pendingSignType 0 records the sign-in, and onGetSettings completes
            // it.
            if (hasLocation() && isNetworkAvailable() && !TextUtils.isEmpty(locationName)) {
                showSigningDialog();
                startSignTimer();
                AttendanceSetting setting = IMOApp.getInstance().getElecAttLogic().getCachedSetting();
                if (setting == null) { // 没有打卡地点信息，则立即请求一次
                    pendingSignType = 0;
                    requestSettings();
                } else {
                    doSign(true, setting);
                }
            } else if (!isNetworkAvailable()) {
                ToastUtil.show(ShakeCheckInActivity.this, R.string.err, R.string.wrong_net, 0, false);
                showLocationFailed();
            } else {
                ToastUtil.show(ShakeCheckInActivity.this, R.string.err, R.string.geting_address, 0, false);
            }
            break;
        case R.id.tv_shake_sign_off: // 签退
            // Same checks as sign-in, but pendingSignType 1 marks a sign-off for onGetSettings.
            if (hasLocation() && isNetworkAvailable() && !TextUtils.isEmpty(locationName)) {
                showSigningDialog();
                startSignTimer();
                AttendanceSetting setting = IMOApp.getInstance().getElecAttLogic().getCachedSetting();
                if (setting == null) { // 没有打卡地点信息，则立即请求一次
                    pendingSignType = 1;
                    requestSettings();
                } else {
                    doSign(false, setting);
                }
            } else if (!isNetworkAvailable()) {
                ToastUtil.show(ShakeCheckInActivity.this, R.string.err, R.string.wrong_net, 0, false);
                showLocationFailed();
            } else {
                ToastUtil.show(ShakeCheckInActivity.this, R.string.err, R.string.geting_address, 0, false);
            }
            break;
        default:
            break;
        }
    }

    /**
     * The isSignIn extra is 1 for sign-in and 2 for sign-off. The record's exception flag is
     * passed as isOnTime. This screen then finishes, so back does not return to it.
     */
    private void startSignResultActivity(boolean isSign, SignRecord record) {
        Intent intent = new Intent(ShakeCheckInActivity.this, SignResultActivity.class);
        intent.putExtra("isOnTime", record.getExceptionFlag());
        intent.putExtra("checkTime", record.getCheckTime());
        if (isSign) {
            intent.putExtra("isSignIn", 1);
        } else {
            intent.putExtra("isSignIn", 2);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        switch (msg.what) {
        case 1: // 电子考勤错误码
            String errorMsg = (String) msg.obj;
            dismissSigningDialog();
            ToastUtil.showText(mContext, mContext.getResources().getString(R.string.err), errorMsg, 0, false);
            break;
        case 2:
            // 考勤成功
            dismissSigningDialog();
            SignRecord obj = (SignRecord) msg.obj;
            boolean isSignIn = true;
            if (msg.arg1 == 0) {
                isSignIn = true;
            } else {
                isSignIn = false;
            }
            startSignResultActivity(isSignIn, obj);
            break;
        default:
            break;
        }

    }

    // 电子考勤签到
    public void onSignInResult(Integer requestId, Integer result, String errMsg, SignRecord record) {
        AppLog.logError(tag, "onSignInResult,retCode = " + result);
        cancelSignTimer();
        if (0 == result) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = record;
            msg.arg1 = 0;
            getMyUIHandler().sendMessage(msg);
        } else {
            String errorText = IMOApp.getInstance().getElecAttLogic().getErrorMessage(result);
            if (!TextUtils.isEmpty(errorText)) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = errorText;
                getMyUIHandler().sendMessage(msg);
            }
        }

    }

    // 电子考勤签退
    public void onSignOffResult(Integer requestId, Integer result, String errMsg, SignRecord record) {
        AppLog.logError(tag, "onSignOffResult,retCode = " + result);
        // Cancelling the sign timer first stops a late timeout from unbinding events after a reply
        // has already arrived.
        cancelSignTimer();
        if (0 == result) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = record;
            // arg1 1 makes MyHandleMsg open the result screen as a sign-off.
            msg.arg1 = 1;
            getMyUIHandler().sendMessage(msg);
        } else {
            String errorText = IMOApp.getInstance().getElecAttLogic().getErrorMessage(result);
            if (!TextUtils.isEmpty(errorText)) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = errorText;
                getMyUIHandler().sendMessage(msg);
            }
        }

    }

    /**
     * Replaces any existing client with a new one, but keeps a single listener instance. Options
     * ask for high-accuracy fixes in bd09ll coordinates, repeated every 1500 ms, with address data
     * and GPS. The client is not started here; restartLocation does that.
     */
    private void initLocationClient() {
        AppLog.logError(tag, "initBdLocation begin");
        // Stopping the old client keeps it from delivering fixes alongside the new one.
        if (null != locationClient) {
            locationClient.stop();
            locationClient = null;
        }
        if (null == locationListener) {
            locationListener = new BaiduLocationListener();
        }

        locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        locationClient.registerLocationListener(locationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 定位模式：高精度
        option.setCoorType("bd09ll");// 返回的定位结果坐标系
        option.setScanSpan(1500);// 发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);// 需要地址信息
        option.setOpenGps(true);// 使用gps
        option.setLocationNotify(false);
        option.setAddrType("all");// 返回的定位结果中地址信息的粒度
        option.setTimeOut(30);
        locationClient.setLocOption(option);
    }

    /**
     * Stop then start forces a fresh round of fixes, and the location countdown restarts from 30
     * s.
     */
    public void restartLocation() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient.start();
            startLocationTimer();
        }
    }

    private void startLocationTimer() {
        // One timer object is reused. Cancelling it before start keeps only one countdown running.
        if (locationTimer == null) {
            locationTimer = new LocationTimeoutTimer(30 * 1000, 1000);
        } else {
            locationTimer.cancel();
        }
        locationTimer.start();
    }

    private void stopLocationTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
        }
    }

    private void startSignTimer() {
        // One object is reused for the 40 s signing countdown, with a 1 s tick. A new sign tap
        // restarts it.
        if (signTimer == null) {
            signTimer = new SignTimeoutTimer(40 * 1000, 1000);
        } else {
            signTimer.cancel();
        }
        signTimer.start();
    }

    private void cancelSignTimer() {
        if (null != signTimer) {
            signTimer.cancel();
        }
    }

    private void requestReverseGeocode() {
        AppLog.logError(tag, "getPoi start, LAT=" + latitude + ",LONG=" + longitude);
        // The old coder's listener is cleared before it is destroyed, so an earlier query's result
        // no longer reaches this activity.
        if (geoCoder != null) {
            geoCoder.setOnGetGeoCodeResultListener(null);
            geoCoder.destroy();
            geoCoder = null;
        }
        // Without a network, no query is made and the shown place stays as it was.
        if (isNetworkAvailable()) { // 是否有网络
            LatLng ptCenter = new LatLng(latitude, longitude);
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(ShakeCheckInActivity.this);
            // 反地理编码检索
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        } else {
            AppLog.logError(tag, "NetWork error, cancel getPoi");
        }
    }

    // 地理编码查询接口回调
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    // 反向地理编码查询结果回调接口
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult rs) {
        // Results that arrive once the activity is finishing are ignored. An error result or an
        // empty POI list starts the same query again at once, with the same coordinates.
        if (!isFinishing()) {
            if (null != rs && rs.error == SearchResult.ERRORNO.NO_ERROR) {
                List pois = rs.getPoiList();// 获取附近地址信息
                if (pois != null && pois.size() > 0) {
                    processPoiList(pois);
                } else {
                    AppLog.logError(tag, pois == null ? " pois is null" : " Empty pois, to retrieve pois");
                    requestReverseGeocode();
                }
            } else { // 返回结果不正确
                requestReverseGeocode();
            }
        }
    }

    /**
     * Rebuilds both lists from the POI list in order, skipping null entries. The lists are
     * recreated if dispose has set them to null.
     */
    private void processPoiList(List pois) {
        AppLog.logError(tag, " processPoi..");
        if (nearNames == null) {
            nearNames = new ArrayList();
        }
        if (nearAddrs == null) {
            nearAddrs = new ArrayList();
        }
        nearNames.clear();
        nearAddrs.clear();
        Iterator it = pois.iterator();
        while (it.hasNext()) {
            // Null POI entries add nothing, so both lists stay the same length.
            if (pois != null) {
                PoiInfo poiInfo = (PoiInfo) it.next();
                if (poiInfo != null) {
                    String name = poiInfo.name;
                    String addr = poiInfo.address;
                    nearNames.add(name);
                    nearAddrs.add(addr);
                }
                // The check runs after each add, so 15 POIs give 10 kept entries and 4 give 4.
                if (nearAddrs.size() == 10) {
                    break;
                }
            }
        }

        // Only before the user has used the picker does the first POI become the place to sign
        // with.
        if (firstEnter) {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
            }
            if (locateIcon != null) {
                locateIcon.setVisibility(View.VISIBLE);
            }
            // locationName and locationAddress both come from index 0 of the rebuilt lists.
            locationName = (String) nearNames.get(0);
            locationAddress = (String) nearAddrs.get(0);
            AppLog.logError(tag, "first enter,processPoi..locationName=" + locationName + ",locationAddr=" + locationAddress);
            showLocationName(locationName);
        }
    }

    private void showLocationName(String locationName) {
        // For example, a 12-character name becomes its first 8 characters plus "...", while a name
        // of 9 characters or fewer is shown whole.
        if (locationName.length() > defaultValue) {
            String shortName = locationName.substring(0, defaultValue - 1) + "...";
            if (placeText != null) {
                placeText.setText(shortName);
            }

        } else {
            if (placeText != null) {
                placeText.setText(locationName);
            }

        }
    }

    /**
     * A place that was already found keeps its text. Only an empty place is replaced with the
     * failure tip.
     */
    final void showLocationFailed() {
        loadingBar.setVisibility(View.GONE);
        locateIcon.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(locationName)) {
            placeText.setText(getResources().getString(R.string.get_address_failed_tip));
        }
    }

    /**
     * The spinner replaces the location icon while a place is being found.
     */
    private void showLocating() {
        placeText.setText(R.string.geting_address);
        loadingBar.setVisibility(View.VISIBLE);
        locateIcon.setVisibility(View.GONE);
    }

    private void openNearPlaces() {
        // Both lists must hold entries. Otherwise an error toast replaces the picker.
        if (!(nearNames == null || nearNames.size() <= 0 || nearAddrs == null || nearAddrs.size() <= 0)) {
            Intent shakeNearPlacesIntent = new Intent(ShakeCheckInActivity.this, ShakeNearPlacesActivity.class);
            shakeNearPlacesIntent.putExtra("names", nearNames);
            shakeNearPlacesIntent.putExtra("addrs", nearAddrs);
            // Set before launching, so fixes arriving while the picker is open do not change the
            // place.
            firstEnter = false;
            AppLog.logError(tag, "nearNames :" + nearNames + ",nearAddrs :" + nearAddrs);
            shakeNearPlacesIntent.putExtra("checked", checkedIndex);
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(shakeNearPlacesIntent, 1);
        } else {
            ToastUtil.showText(mContext, mContext.getResources().getString(R.string.err), mContext.getResources().getString(R.string.unable_get_address), 0, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the previous place.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // After a confirmed pick, later geocode results no longer change the place, even when
            // no data comes back.
            firstEnter = false;
            if (data != null) {
                // The extras are checked, addName and address, as returned by the picker.
                checkedIndex = data.getExtras().getInt("checked");
                locationName = data.getStringExtra("addName");
                locationAddress = data.getStringExtra("address");
                placeText.setText(locationName);
            }
        }

    }

    /**
     * Builds two LatLng points and returns the DistanceUtil distance between them.
     */
    private double calcDistance(double lat1, double lng1, double lat2, double lng2) {
        LatLng latLng1 = new LatLng(lat1, lng1);
        LatLng latLng2 = new LatLng(lat2, lng2);
        return DistanceUtil.getDistance(latLng1, latLng2);
    }

    /**
     * The bound is inclusive, so with a deviation of 200, distances of 200 and 150 are in range
     * and 201 is not.
     */
    private boolean isWithinRange(double distance, double range) {
        if (distance <= range) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Measures from the latest fix to the setting's point and checks that against its deviation.
     * The sign call is made whether or not the fix is in range, with isInRange passed along. The
     * result event is bound before the request, so the reply reaches onSignInResult or
     * onSignOffResult.
     */
    private void doSign(boolean isSignIn, AttendanceSetting setting) {
        distance = calcDistance(latitude, longitude, setting.getLat(), setting.getLng());
        isInRange = isWithinRange(distance, setting.getDeviation());
        if (isSignIn) {
            IMOApp.getInstance().getElecAttLogic().signInEvent.bind(this, "onSignInResult");
            IMOApp.getInstance().getElecAttLogic().signIn(isInRange, locationName, locationAddress);
        } else {
            IMOApp.getInstance().getElecAttLogic().signOffEvent.bind(this, "onSignOffResult");
            IMOApp.getInstance().getElecAttLogic().signOff(isInRange, locationName, locationAddress);
        }
    }

    /**
     * Returns true when any of the three flags is set. The result only chooses which "feature off"
     * message to show.
     */
    private boolean isAdminOrCreator() {
        PacketHeader settingsCache = LocalCacheHelper.getInstance().getSettingsCache();
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
        AppLog.logError(tag, "getIsAdminOrCreator,isCreator=" + settingsCache.isTypeOne() + " isAdmin=" + loginCache.isAdmin());
        // isTypeOne, isAdmin and isFeatureBitD are combined with OR.
        return (settingsCache.isTypeOne() || loginCache.isAdmin() || settingsCache.isFeatureBitD());
    }

    /**
     * Replies with nothing pending are ignored. With a pending tap, it is cleared and then
     * completed or reported, so each tap signs at most once.
     */
    public void onGetSettings(Integer requestId, Integer result, AttendanceSetting setting) {
        AppLog.logError(tag, "onGetSettings,retCode = " + result);
        if (pendingSignType == -1) {
            return;
        }
        // one tap signs once: a later settings reply finds nothing pending
        int signType = pendingSignType;
        pendingSignType = -1;
        if (0 == result) {
            // A switch state of 0 stops signing. The message asks the user to turn the feature on
            // themselves if isAdminOrCreator is true, or to ask an admin otherwise.
            if (setting.getSwitchState() == 0) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = isAdminOrCreator() ? mContext.getResources().getString(R.string.need_open_by_self) : mContext.getResources().getString(R.string.need_open_by_admin);
                getMyUIHandler().sendMessage(msg);
                return;
            } else {
                // pendingSignType 0 means sign-in and 1 means sign-off.
                doSign(signType == 0 ? true : false, setting);
            }
        } else {
            // A failed settings fetch is reported like a failed sign, and an empty error text
            // sends nothing.
            String errorText = IMOApp.getInstance().getElecAttLogic().getErrorMessage(result);
            if (!TextUtils.isEmpty(errorText)) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = errorText;
                getMyUIHandler().sendMessage(msg);
            }
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
    }

    /**
     * Binds onGetSettings before fetching, so the reply arrives there.
     */
    private void requestSettings() {
        IMOApp.getInstance().getElecAttLogic().getSettingsEvent.bind(this, "onGetSettings");
        IMOApp.getInstance().getElecAttLogic().fetchSettings();
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
    }

    /**
     * The night look shows banzaiImage. Both themes also refresh the button highlight, which
     * depends on the time as well.
     */
    private void applyNightTheme() {
        signLayout.setBackgroundResource(R.drawable.shake_checkin_back_night);
        weekTimeText.setTextColor(getResources().getColor(R.color.shake_week_time_night));
        weekTimeText.setBackgroundResource(R.drawable.shake_time_night);
        banzaiImage.setVisibility(View.VISIBLE);
        updateSignButtons();
    }

    private void applyDayTheme() {
        signLayout.setBackgroundResource(R.drawable.shake_checkin_back_day);
        weekTimeText.setTextColor(getResources().getColor(R.color.shake_week_time_day));
        weekTimeText.setBackgroundResource(R.drawable.shake_time_day);
        banzaiImage.setVisibility(View.INVISIBLE);
        updateSignButtons();
    }

    /**
     * Called at start and on every minute tick, so the theme switches at 5:30 and 17:30.
     */
    private void applyThemeByTime() {
        if (isDayTime()) {
            applyDayTheme();
        } else {
            applyNightTheme();
        }
    }

    /**
     * Up to and including 12:00, sign-in is highlighted with white text. From 12:01, sign-off is
     * highlighted. Both sides of | are always evaluated, which gives the same result as ||.
     */
    private void updateSignButtons() {
        Calendar now = Calendar.getInstance();
        int h = CalendarUtils.getHourOfDay(now);
        int m = CalendarUtils.getMinute(now);
        boolean isNoon = (h == 12 && m == 0);
        // For example, 11:59 and 12:00 highlight sign-in, while 12:01 and 18:00 highlight
        // sign-off.
        if (h < 12 | isNoon) { // 中午签到时间也用上午那个
            signInText.setBackgroundResource(R.drawable.shake_sign_in_bg_1);
            signInText.setTextColor(getResources().getColor(R.color.white));
            signOffText.setBackgroundResource(R.drawable.shake_sign_off_bg_2);
            signOffText.setTextColor(getResources().getColor(R.color.shake_check_off));
        } else {
            signInText.setBackgroundResource(R.drawable.shake_sign_in_bg_2);
            signInText.setTextColor(getResources().getColor(R.color.shake_check_in));
            signOffText.setBackgroundResource(R.drawable.shake_sign_off_bg_1);
            signOffText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 是否是白天5:30-17:29
     * 
     * @return 是否白天
     */
    private boolean isDayTime() {
        boolean isDay = true;
        Calendar now = Calendar.getInstance();
        int h = CalendarUtils.getHourOfDay(now);
        int m = CalendarUtils.getMinute(now);
        // Traced: 5:29 and 17:30 are night, 5:30 and 17:29 are day, and 4:59 and 18:00 are night.
        if (h < 5 || h > 17) {
            isDay = false;
        } else if (h == 5) {
            if (m < 30) {
                isDay = false;
            }
        } else if (h == 17) {
            if (m > 29) {
                isDay = false;
            }
        }
        return isDay;
    }

    /**
     * Shows hour and minute as four digit images with leading zeros. For example, 9:07 gives 0, 9,
     * 0, 7, and 14:35 gives 1, 4, 3, 5. The weekday text is refreshed as well.
     */
    private void updateClock() {
        Calendar now = Calendar.getInstance();
        int hour = CalendarUtils.getHourOfDay(now);
        if (hour < 10) {
            hourTensImage.setImageResource(AppUtils.getNumberWhiteDrawable(0));
            hourOnesImage.setImageResource(AppUtils.getNumberWhiteDrawable(hour));
        } else {
            int tens = hour / 10;
            int ones = hour % 10;
            hourTensImage.setImageResource(AppUtils.getNumberWhiteDrawable(tens));
            hourOnesImage.setImageResource(AppUtils.getNumberWhiteDrawable(ones));
        }
        int minute = CalendarUtils.getMinute(now);
        if (minute < 10) {
            minuteTensImage.setImageResource(AppUtils.getNumberWhiteDrawable(0));
            minuteOnesImage.setImageResource(AppUtils.getNumberWhiteDrawable(minute));
        } else {
            int tens = minute / 10;
            int ones = minute % 10;
            minuteTensImage.setImageResource(AppUtils.getNumberWhiteDrawable(tens));
            minuteOnesImage.setImageResource(AppUtils.getNumberWhiteDrawable(ones));
        }

        int day = CalendarUtils.getDayOfWeek(now);
        String theday = getWeekText(day);
        weekTimeText.setText(theday);
    }

    public String getWeekText(int day) {
        String theday = "";
        // The numbering follows Calendar.DAY_OF_WEEK. Any other value gives an empty string.
        switch (day) {
        case Calendar.SUNDAY:
            theday = getString(R.string.sunday);
            break;
        case Calendar.MONDAY:
            theday = getString(R.string.monday);
            break;
        case Calendar.TUESDAY:
            theday = getString(R.string.tuesday);
            break;
        case Calendar.WEDNESDAY:
            theday = getString(R.string.wednesday);
            break;
        case Calendar.THURSDAY:
            theday = getString(R.string.thursday);
            break;
        case Calendar.FRIDAY:
            theday = getString(R.string.friday);
            break;
        case Calendar.SATURDAY:
            theday = getString(R.string.saturday);
            break;
        }
        return theday;
    }

    @Override
    protected void onResume() {
        // Sizes the sign card from the screen width: 88% of the width, and a height 1.627 times
        // that, each minus 3 px. For a width of 1080 px, this gives 950.4 → 947 px wide and 1546.3
        // → 1543 px high.
        super.onResume();
        ViewGroup.LayoutParams layoutParams1 = signLayout.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); // 屏幕分辨率

        int widthPixels = dm.widthPixels;

        double height = widthPixels * 0.88 * 1.627;// 按比例设置控件大小
        layoutParams1.height = (int) height - 3;

        double width = widthPixels * 0.88;
        layoutParams1.width = (int) width - 3;

        signLayout.setLayoutParams(layoutParams1);
    }

    private boolean isNetworkAvailable() {
        // Any connected network counts as available.
        if (NetworkUtils.isAnyNetworkConnected(this)) {
            return true;
        }
        return false;
    }

    /**
     * Receives the system minute tick, so the clock, weekday, theme and button highlight update
     * while the screen is open.
     */
    private class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateClock();
                applyThemeByTime();
            }
        }

    }

    private void registerTimeReceiver() {
        timeReceiver = new TimeTickReceiver();
        IntentFilter timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime. The receiver is
        // unregistered in dispose.
        timeTickFilter.setPriority(1000);
        registerReceiver(timeReceiver, timeTickFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Re-enables the cancel row after the screen has been left and comes back.
        canFinish = true;
    }

    /**
     * A new dialog is created on each call and held in signingDialog. It cannot be dismissed by
     * tapping outside it.
     */
    public void showSigningDialog() {
        signingDialog = new WaitingDialog2(ShakeCheckInActivity.this, getResources().getString(R.string.signing));
        signingDialog.setCanceledOnTouchOutside(false);
        signingDialog.show();
    }

    private void dismissSigningDialog() {
        if (null != signingDialog) {
            signingDialog.dismiss();
        }
    }

    /**
     * Used by the sign timeout to act only while a sign request is still waiting.
     */
    private boolean isSigningDialogShowing() {
        return null != signingDialog ? signingDialog.isShowing() : false;
    }

    @Override
    protected void dispose() {
        super.dispose();
        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
        }
        if (signLayout != null) {
            signLayout.setBackgroundDrawable(null);
            signLayout = null;
        }
        cancelLayout = null;
        placeLayout = null;
        if (weekTimeText != null) {
            weekTimeText.setBackgroundDrawable(null);
            weekTimeText = null;
        }
        if (signInText != null) {
            signInText.setBackgroundDrawable(null);
            signInText = null;
        }
        if (signOffText != null) {
            signOffText.setBackgroundDrawable(null);
            signOffText = null;
        }
        placeText = null;
        if (banzaiImage != null) {
            banzaiImage.setBackgroundDrawable(null);
            banzaiImage = null;
        }
        if (locateIcon != null) {
            locateIcon.setImageDrawable(null);
            locateIcon = null;
        }
        loadingBar = null;
        locateIcon = null;
        if (hourTensImage != null) {
            hourTensImage.setImageDrawable(null);
            hourTensImage = null;
        }
        if (hourOnesImage != null) {
            hourOnesImage.setImageDrawable(null);
            hourOnesImage = null;
        }
        if (minuteTensImage != null) {
            minuteTensImage.setImageDrawable(null);
            minuteTensImage = null;
        }
        if (minuteOnesImage != null) {
            minuteOnesImage.setImageDrawable(null);
            minuteOnesImage = null;
        }
        if (extraImage != null) {
            extraImage.setImageDrawable(null);
            extraImage = null;
        }
        if (null != nearNames) {
            nearNames.clear();
            nearNames = null;
        }
        if (null != nearAddrs) {
            nearAddrs.clear();
            nearAddrs = null;
        }

        if (baiduMap != null) {
            baiduMap = null;
        }
        cancelLocationTimeout();
        cancelSignTimer();
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }

        if (signingDialog != null) {
            signingDialog.dismiss();
            signingDialog = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    // 百度定位接口监听
    class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                invalidLocationCount++;
            } else {
                if (!isFinishing()) {
                    AppLog.logError(tag, "baidu,onReceiveLocation,LAT=" + location.getLatitude() + ",LONG=" + location.getLongitude());
                    // Double.MIN_VALUE is the smallest positive double, so this test catches a
                    // latitude or longitude within 1e-6 of zero.
                    if (Math.abs(location.getLatitude() - Double.MIN_VALUE) <= 1.0E-6f || Math.abs(location.getLongitude() - Double.MIN_VALUE) <= 1.0E-6f) {
                        invalidLocationCount++;
                        // A reset needs a count of 30 or less, a network, and more than 6 s since
                        // the last reset. With fixes every 1.5 s, that allows at most one reset in
                        // every four or five invalid fixes. A reset sets the coordinates to 0,
                        // rebuilds the client and restarts the 30 s countdown.
                        if (invalidLocationCount <= 30) {
                            if (isNetworkAvailable() && System.currentTimeMillis() - lastResetTime > 6000) { // 重置定位的时间间隔>6秒才允许重新定位
                                // 重置GPS
                                latitude = 0;
                                longitude = 0;
                                lastResetTime = System.currentTimeMillis();
                                initLocationClient();
                                restartLocation();
                            } else {
                                AppLog.logError(tag, "NetWork error, cancel getBDLocation()");
                            }
                        }

                    } else if (Math.abs(latitude - location.getLatitude()) > 1.0E-6f || Math.abs(longitude - location.getLongitude()) > 1.0E-6f) {

                        // 与上次位置不同才更新
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        AppLog.logError(tag, "baidu,onReceiveLocation,LAT=" + latitude + ",LONG=" + longitude);
                        requestReverseGeocode();
                    }
                }
            }
        }
    }

    /**
     * After 40 s, if the signing dialog is still up, it closes the dialog and unbinds the sign-in,
     * sign-off and settings events, so a late reply neither opens the result screen nor signs.
     * onTick does nothing.
     */
    class SignTimeoutTimer extends CountDownTimer {

        public SignTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isSigningDialogShowing()) {
                AppLog.logError(tag, "sign, TIME OUT!!!");
                dismissSigningDialog();
                IMOApp.getInstance().getElecAttLogic().signInEvent.unbind(ShakeCheckInActivity.this);
                IMOApp.getInstance().getElecAttLogic().signOffEvent.unbind(ShakeCheckInActivity.this);
                IMOApp.getInstance().getElecAttLogic().getSettingsEvent.unbind(ShakeCheckInActivity.this);
            }
            cancelSignTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Over 30 s with 1 s ticks, a tick with no place and no network shows the failure state early.
     * At the end, no place still means failure. Once a place is known, neither callback acts, and
     * the location client keeps running either way.
     */
    class LocationTimeoutTimer extends CountDownTimer {

        public LocationTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (TextUtils.isEmpty(locationName)) {
                showLocationFailed();
                cancelLocationTimeout();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (TextUtils.isEmpty(locationName) && !isNetworkAvailable()) {
                showLocationFailed();
                cancelLocationTimeout();
            }
        }
    }

}
