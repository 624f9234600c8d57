/*
 * Sets up the app in each of its processes and holds the app-wide state that the other screens and
 * services reach through getInstance. onCreate uses the running process name to choose the setup:
 * the main process starts the app service, worker threads and the phone-book binding, the push
 * process registers push, and the map and location processes start the map SDK. Managers are
 * created lazily and kept in one map under string keys, and many alias getters return those same
 * instances. Login, logout, relogin and exit call the reset, disconnect and cache steps in a fixed
 * order, and resetOnLogout rebuilds the manager map afterwards. The class also tracks open
 * activities, reports analytics events, sends the push token and sizes caches when memory is low.
 */
package com.elretor.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.f;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.android.pushagent.api.PushManager;
import com.elretor.R;
import com.elretor.appconfig.DebugConfig;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.common.MediaSettings;
import com.elretor.corp.AppInfoCache;
import com.elretor.corp.AppMsgManager;
import com.elretor.corp.AppUpdateManager;
import com.elretor.corp.BottomBarCounts;
import com.elretor.corp.CalendarSync;
import com.elretor.corp.ChatHistoryLoader;
import com.elretor.corp.ChatInfoCache;
import com.elretor.corp.ConnectLogic;
import com.elretor.corp.ContactCollectManager;
import com.elretor.corp.ContactManager;
import com.elretor.corp.CorpBizManager;
import com.elretor.corp.CorpManager;
import com.elretor.corp.CorpTreeManager;
import com.elretor.corp.FileTransferManager;
import com.elretor.corp.GroupInviteLogic;
import com.elretor.corp.GroupScoreBizManager;
import com.elretor.corp.HRManager;
import com.elretor.corp.LoginInfoLoader;
import com.elretor.corp.MessageResender;
import com.elretor.corp.OfflineMsgFetcher;
import com.elretor.corp.PinyinConverter;
import com.elretor.corp.PointAtPhoneBookLogic;
import com.elretor.corp.QGroupManager;
import com.elretor.corp.QGroupMessageManager;
import com.elretor.corp.QrManager;
import com.elretor.corp.RecentContactManager;
import com.elretor.corp.SelectContactManager;
import com.elretor.corp.ServerAuthManager;
import com.elretor.manager.SessionManager;
import com.elretor.corp.SessionMsgManager;
import com.elretor.corp.SettingsManager;
import com.elretor.corp.SharedManager;
import com.elretor.corp.SingleMsgManager;
import com.elretor.corp.TeamplusManager;
import com.elretor.corp.TransactionTimelineLoader;
import com.elretor.corp.UserManager;
import com.elretor.corp.UserStatusManager;
import com.elretor.corp.VoiceMeetingManager;
import com.elretor.corp.VoiceSdkManager;
import com.elretor.corp.WorkBenchManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.engine.DataEngine;
import com.elretor.jsapi.orgselect.OrgSelectData;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.schedule.ScheduleManager;
import com.elretor.module.signwork.SignWorkManager;
import com.elretor.module.transaction.TransActionActivity;
import com.elretor.module.voicemeeting.CallActivity;
import com.elretor.module.welcome.WelcomeActivity;
import com.elretor.module.workmeeting.WorkMeetingManager;
import com.elretor.network.Log.ClientInfo;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.push.HuWeiPushReceiver;
import com.elretor.receiver.AppStateReceiver;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.receiver.ProximityReceiver;
import com.elretor.database.ChatDataManager;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.HttpProxyManager;
import com.elretor.task.NetFacade;
import com.elretor.task.PriorityTaskQueue;
import com.elretor.task.TaskCache;
import com.elretor.task.TaskQueueManager;
import com.elretor.task2.CallbackRegistry;
import com.elretor.udid.DeviceInfo;
import com.elretor.util.AppLog;
import com.elretor.util.AvatarUtil;
import com.elretor.util.BitmapCache;
import com.elretor.util.BitmapCache2;
import com.elretor.util.ExceptionLogger;
import com.elretor.util.FileSizeFormatter;
import com.elretor.util.FileStorage;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.IdTracker;
import com.elretor.util.ImageCacheUtil;
import com.elretor.util.LoginUtil;
import com.elretor.util.NetworkUtil;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.cyvabex.cloud.juscall.JusCallConfig;
import com.cyvabex.cloud.juscall.MtcCallDelegate;
import com.cyvabex.cloud.juslogin.LoginDelegate;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single instance is stored in app during onCreate, so getInstance, getApp and p all return
 * null in any code that runs before Application.onCreate. The class implements
 * LoginDelegate.InitStat from the call SDK.
 */
public class IMOApp extends MultiDexApplication implements LoginDelegate.InitStat {
    /**
     * 全局变量对象
     */
    private static IMOApp app = null;
    /**
     * The tag can change: onCreate appends the process name, so each process logs under its own
     * tag, for example IMOApp followed by the package name in the main process. logTag below keeps
     * the plain value.
     */
    static String TAG = "IMOApp";
    /**
     * 网络请求队列
     */
    private static PriorityTaskQueue netQueue = new PriorityTaskQueue();
    /**
     * 辅助队列
     */
    private static PriorityTaskQueue bgQueue = new PriorityTaskQueue();
    /**
     * 延时任务队列
     */
    private static TaskQueueManager mgr = new TaskQueueManager();
    /**
     * One MediaSettings object is returned by getEventDispatcher, getGlobalPolicy, getConfig and
     * getAppConfig. resetOnLogout refreshes its push-enabled flag from preferences, and every
     * caller sees that change.
     */
    private static MediaSettings dispatcherInstance = new MediaSettings();

    public static boolean globalFlag;

    /**
     * 异步任务执行者
     */
    public CommonDelegate taskExecutor = new CommonDelegate(null);
    /**
     * 第一次运行
     */
    private boolean first = true;
    /**
     * 是否为调试模式
     */
    private boolean IS_TEST = false;
    /**
     * 最大尝试次数
     */
    private int maxTry = 6;
    /**
     * 进程名称
     */
    private String sName = null;
    public static int FinishCount = 0;
    /**
     * 暂存Activity的列表
     */
    private static ArrayList alist;
    /**
     * A raw list with no element type, so callers cast what they read from it. resetOnLogout
     * empties it.
     */
    public static ArrayList cacheList = new ArrayList<>();
    /**
     * 本地缓存的保存时间
     */
    private Long lLocalCacheTimeStamp = 0L;
    /**
     * 最后活动的Activity
     */
    private volatile Activity mLastActivity = null;

    /**
     * onTrimMemory fetches this lazily. logMemoryInfo uses it without a null check, so it must be
     * fetched before logMemoryInfo runs.
     */
    ActivityManager activityManager = null;

    /**
     * exitApp sets this true before it starts tearing down, and isAppExit returns it. Nothing in
     * this class sets it back to false.
     */
    private boolean sessionActive;

    public boolean isSessionActive() {
        return sessionActive;
    }

    public boolean isMtCallInited() {
        return mtCallInited;
    }

    /**
     * Each change is logged. canUseMtcCall and shouldInitCyvaBex read this flag, so the call
     * features stay off until it is set true.
     */
    public void setMtCallInited(boolean mtCallInited) {
        AppLog.debug(TAG, "setMtCallInited isInited = " + mtCallInited);
        this.mtCallInited = mtCallInited;
    }

    private boolean mtCallInited;
    private boolean stateFlag = false;
    public double memoryScale = 1;

    /**
     * Null until initDbStorage runs. needsRestart treats null as a broken start, and exitApp calls
     * close on it directly, so exitApp needs initDbStorage to have run first.
     */
    public static ChatDataManager imoStorage;
    /** The same database as imoStorage (set together). */
    public static ChatDataManager userInfoDao;
    /** The same storage as imoStorage (name used by the session screens). */
    public static ChatDataManager database;

    /**
     * logout reads this. When it is true, logout ends the process instead of returning to the
     * login screen. relogin passes it on to the login screen.
     */
    public volatile boolean loggedIn = false;

    /**
     * initHelper creates this in every process during onCreate. resetOnLogout releases it and then
     * replaces it.
     */
    private LoginLocationHandler watchdog = null;

    /**
     * True only when the running process name matches the package name, ignoring case. It decides
     * which branch of onCreate runs and whether initPushAndFresco does any work.
     */
    private boolean mainProcess = false;

    /**
     * 主线程Handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts at 40. onTrimMemory sets it to 20, 40 or 60 from the free system memory.
     */
    private int cacheSize = 40;


    /**
     * Defaults to 6. setMaxRetries stores any value it is given, including zero or a negative
     * number, without a check.
     */
    public int getMaxRetries() {
        return maxTry;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxTry = maxRetries;
    }

    /**
     * 获取最后操作的Activity
     *
     * @return
     */
    public Activity getCurrentActivity() {
        return mLastActivity;
    }

    /**
     * Compares by class, not by identity. It is true when the last activity is an instance of the
     * given activity's class or a subclass of it, and false when no activity has been recorded.
     */
    public boolean isCurrentActivity(Activity activity) {
        return activity.getClass().isInstance(mLastActivity);
    }

    /**
     * 设置最后操作的Activity
     *
     * @param activity
     */
    public void setCurrentActivity(Activity activity) {
        mLastActivity = activity;
    }

    /**
     * Invokes the force-exit delegate with a null argument array. evt_onAppForceExit is the same
     * object, so this notifies every listener bound there. A failure in a listener is printed and
     * does not stop the caller.
     */
    public void releaseCaches() {
        try {
            taskExecutor.invoke((Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    /**
     * 获得网络请求队列
     *
     * @return
     */
    public static PriorityTaskQueue getNetworkTaskQueue() {
        return netQueue;
    }

    /**
     * getSecondaryTaskQueue and getTaskQueue return the same bgQueue, so tasks added through
     * either land in one queue. In the main process onCreate sets its threshold to 4.
     * getNetworkTaskQueue returns a separate queue.
     */
    public static PriorityTaskQueue getSecondaryTaskQueue() {
        return bgQueue;
    }

    /** The queue the http worker (TaskLoop) runs: the one TaskScheduler's http tasks are put in. */
    public static PriorityTaskQueue getTaskQueue() {
        return bgQueue;
    }

    /**
     * 获得延时请求队列
     *
     * @return
     */
    public static TaskQueueManager getDelayedTaskQueue() {
        return mgr;
    }

    public static MediaSettings getEventDispatcher() {
        return dispatcherInstance;
    }

    /** The server's client policy (the same object as getEventDispatcher()). */
    public static MediaSettings getGlobalPolicy() {
        return dispatcherInstance;
    }

    public static MediaSettings getConfig() {
        return dispatcherInstance;
    }

    public static MediaSettings getAppConfig() {
        return dispatcherInstance;
    }

    private static final com.elretor.util.NetworkUtil networkState = new com.elretor.util.NetworkUtil();

    /** isAvailable() tells whether any network is connected. */
    public static com.elretor.util.NetworkUtil getNetworkState() {
        return networkState;
    }

    /** Writes the login/settings cache to its file (the activity is not needed). */
    public void SaveLocalCache(Activity activity) {
        // Differs from saveLocalCache(Context) by more than letter case: this one writes through
        // LocalCacheHelper, while the lower-case method saves through LocalCache and returns
        // whether it worked.
        LocalCacheHelper.getInstance().saveToFile();
    }

    /** Set when the contacts screen sent the app to the background on purpose (share / call). */
    public volatile boolean hasRunInBackground = false;

    /** The UI locale (getLanguage() picks the language of localized texts such as positions). */
    public java.util.Locale getLocaleManager() {
        return getResources().getConfiguration().locale;
    }

    /** Same as reportEvent (a statistics event). */
    public void sendStatistic(String event, String eventname) {
        reportEvent(event, eventname);
    }

    /** The display name of a user of the own company (see UserManager.getNameByUid). */
    public String findUserNameByUid(int uid) {
        return getUserManager().getNameByUid(uid);
    }

    private com.elretor.controller.FrequentContactsManager frequentContactsManager;

    /**
     * These four getters are synchronized on the app object and build each controller once. They
     * live in plain fields, not in mManagers, so resetOnLogout does not clear them and the same
     * instances survive a logout.
     */
    public synchronized com.elretor.controller.FrequentContactsManager getFrequentContactsManager() {
        if (frequentContactsManager == null) {
            frequentContactsManager = new com.elretor.controller.FrequentContactsManager();
        }
        return frequentContactsManager;
    }

    private com.elretor.controller.OuterContactorManager outerContactorManager;
    private com.elretor.controller.AddOuterContactorManager addOuterContactorManager;
    private com.elretor.controller.NewRequestContactorManager newRequestContactorManager;

    public synchronized com.elretor.controller.OuterContactorManager getOuterContactorManager() {
        if (outerContactorManager == null) {
            outerContactorManager = new com.elretor.controller.OuterContactorManager();
        }
        return outerContactorManager;
    }

    public synchronized com.elretor.controller.AddOuterContactorManager getAddOuterContactorManager() {
        if (addOuterContactorManager == null) {
            addOuterContactorManager = new com.elretor.controller.AddOuterContactorManager();
        }
        return addOuterContactorManager;
    }

    public synchronized com.elretor.controller.NewRequestContactorManager getNewRequestContactorManager() {
        if (newRequestContactorManager == null) {
            newRequestContactorManager = new com.elretor.controller.NewRequestContactorManager();
        }
        return newRequestContactorManager;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 注销时的复位操作
     */
    public void resetOnLogout() {
        // Resets state in order. Id tracking, network state and every LocalCache queue come first.
        // Then the login id is set to 0 and the minimum sequence id to Integer.MAX_VALUE, so that
        // any sequence id from the next login counts as smaller.
        IdTracker.getInstance().clearAll();
        NetworkUtil.reset();
        LocalCache.isWhiteList = false;
        // 清空多种缓存
        LocalCache.clearCache();
        // 重置发送队列
        LocalCache.sendQueue.reset();
        // 重置接收队列
        LocalCache.receiveQueue.reset();
        LocalCache.pendingQueue.reset();
        // 重置群组队列
        LocalCache.groupQueue.reset();
        // 重置媒体队列
        LocalCache.mediaQueue.reset();
        // 重置文件队列
        LocalCache.fileQueue.reset();
        // 重置聊天队列
        LocalCache.chatQueue.reset();
        // 重置同步队列
        LocalCache.syncQueue.reset();
        // 重置事件队列
        LocalCache.eventQueue.reset();
        // 重置重试队列
        LocalCache.retryQueue.reset();
        // 重置ACK请求队列
        LocalCache.ackQueue.reset();
        LocalCache.useDefaultGateway = true;
        LocalCache.pendingList.clear();
        // 清除等待队列
        LocalCache.taskQueue.reset();
        //设置退登标记为非
        LocalCache.isLoggingOut = false;
        //设置是否从数据库加载完成的标记为false
        localCacheLoaded = false;
        //清除本地缓存的时间戳
        lLocalCacheTimeStamp = 0L;

        //清除登录ID号
        NetworkConstants.loginUserId = 0;
        //将消息最小的seqid复位
        NetworkConstants.minSeqId = Integer.MAX_VALUE;
        if (FinishCount != 0) {
            FinishCount = 0;
        }
        // Only a hint to the VM. None of the steps below depends on a collection having run.
        System.gc();
        if (cacheList != null) {
            cacheList.clear();
        }
        HeadPicLoader.getInstance().clearCache();
        DelegateRegistry.reset();
        CallbackRegistry.reset();
        // The watchdog is released and replaced only if one exists, which leaves a fresh
        // LoginLocationHandler ready for the next login.
        if (watchdog != null) {
            watchdog.release();
            initHelper();
        }

        // Managers are released or unhooked from their listeners while they are still in
        // mManagers. The database connection is closed after them, and the map is cleared last, so
        // these calls reach the old instances rather than building new ones.
        BitmapCache.getInstance().clearBitmaps();
        getCorpTreeManager().release();
        getUserManager().release();
        getQGroupManager().unregisterListeners();
        getScheduleManager().reset();
        getQRManager().unregisterListeners();
        getOfflineMsgLogic().unregisterListeners();
        HttpProxyManager.getInstance().release();
        ChatDataManager.getInstance().close();//关闭数据库连接
        OrgSelectData.dispose();
        // Clearing the map drops every lazily created manager. initManagers below then builds new
        // ones, so no getter returns an instance from before the logout.
        mManagers.clear();

        // Reads av_enable from the av_policy preferences, with 1 as the default when the key is
        // missing. Any value above zero turns push on, so 1 or 2 enables it and 0 disables it.
        dispatcherInstance.setPushEnabled(getSharedPreferences("av_policy", Context.MODE_PRIVATE).getInt("av_enable", 1) > 0);
        //重置标记
        MainActivityGroup.setCurrentTab(0);
        // Recreates the core managers at once so they are ready before the next login. Managers
        // not listed in initManagers wait until their first getter call.
        initManagers();

        // Passing true makes initPushAndFresco return at once, so push, the map SDK and Fresco are
        // not initialized again during a logout.
        initPushAndFresco(true);

        // Starts a new AppInitRunnable thread on each logout, the same way onCreate does at
        // startup.
        startSyncThread();

        // The CyvaBex logout is attempted only when shouldInitCyvaBex reports an initialized call
        // SDK. A false result from the SDK is logged, and an exception is printed; neither stops
        // the reset.
        if (shouldInitCyvaBex()) {
            try {
                if (!LoginDelegate.logout()) {
                    AppLog.info(TAG, this.toString() + " CyvaBex LogOut Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Android runs this in every process of the app. The process name from the running-process
     * list decides the setup: the main process starts preload and sync threads and the app service
     * and binds the phone-book service, the push process only registers push, and the map and
     * location processes bind and start the map SDK. Every process then creates the watchdog.
     */
    @Override
    public void onCreate() {
        long entryTime = System.currentTimeMillis();
        super.onCreate();
        // Must come before anything that calls getInstance, such as the package-name lookup below,
        // because those calls read this static field.
        app = this;
        int pid = android.os.Process.myPid();// 获得进程ID
        sName = getProcessName(this, pid);
        // 添加进程ID标示
        TAG += sName;
        // 获取当前进程主包名
        String curPackgeName = IMOApp.getInstance().getPackageName();
        String pushPackageName = getResources().getString(R.string.push_process_name);
        String sBaiduProcessName = getResources().getString(R.string.baidumap_process_name);
        String sLocProcessName = getResources().getString(R.string.location_process_name);
        // Compares the full process name with the package name, ignoring case. A secondary process
        // has a longer name, usually the package name plus a suffix, so it does not match.
        mainProcess = (this.sName.compareToIgnoreCase(curPackgeName) == 0);

        DebugConfig.loadDebugConfig();
        AppLog.info(TAG, this.toString() + " onCreate," + this.sName + " " + pid);
        // The activity list is created only here. addActivity, finishAllActivities and exitApp
        // depend on onCreate having run first.
        alist = new ArrayList();
        if (mainProcess) {//主进程
            Log.e(TAG, "App init step 1");
            startPreloadThread();
            startAppService();
            startSyncThread();
            HeadPicLoader.getInstance().setContext(getApplicationContext());
            AppLog.info(TAG, this.toString() + " startAppService finish");
            MobclickAgent.setDebugMode(true);
            Log.e(TAG, "App init step 2");
            getSecondaryTaskQueue().setThreshold(4);
            Log.e(TAG, "App init step 3 ");
            // A failed bind is only logged. Startup goes on without the phone-book service
            // connection.
            boolean result = bindService(new Intent(getApplicationContext(),
                    SynPhoneBookService.class), new PhoneBookServiceConnection(this),
                    BIND_AUTO_CREATE);
            if (!result) {
                AppLog.info(TAG,
                        this.toString() + " bind SynPhoneBookService fail");
            }
            AppLog.info(TAG, "App init step 4");
        } else {
            // Non-main processes are matched by names taken from string resources. A process that
            // matches none of the push, map or location names does no extra setup, and like every
            // process it only creates the watchdog.
            if (sName.compareToIgnoreCase(pushPackageName) == 0) {
                initPush();
            } else if (sName.compareToIgnoreCase(sBaiduProcessName) == 0
                    || sName.compareToIgnoreCase(sLocProcessName) == 0) {
                initBaiduMapService();
                initBaiduMapSdk();
            }
        }

        AppLog.info(TAG, "App init step 5");
        initHelper();

        AppLog.info(TAG, "App onCreate end");
    }

    private void initHelper() {
        watchdog = new LoginLocationHandler();
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    private boolean mapInited = false;

    /**
     * Returns true only when feature 0 is off and isMtCallInited is true. resetOnLogout uses the
     * result to decide whether to log out of the call SDK.
     */
    public boolean shouldInitCyvaBex() {
        boolean init = false;
        if (!FeatureFlags.isFeature0Enabled()) {
            if (isMtCallInited()) {
                String cpu = getCpuName();
                if (cpu != null && cpu.contains("ARM")) {
                    init = true;
                } else {
                    init = true;
                }
            }
        }
        return init;
    }

    /**
     * Reads the first line of /proc/cpuinfo and splits it once on a colon followed by whitespace.
     * For example, "Processor\t: ARMv7 rev 0" gives "ARMv7 rev 0". A missing file, an empty file
     * or a line without that separator throws, and the method then returns an empty string.
     */
    private static String getCpuName() {
        AppLog.info(TAG, "getCpuName begin");
        FileReader fr = null;
        String ret = "";
        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fr);
            String text = reader.readLine();
            String[] array = text.split(":\\s+", 2);

            for (int i = 0; i < array.length; i++) {
                AppLog.info("cpu_imo", array[i]);//CPU型号
            }
            ret = array[1];
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.info(TAG, "getCpuName end");
            ret = "";
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Runs only while feature 0 is off. It sets the call SDK's back intent action, then
     * initializes the login SDK with the app key. The call delegate is initialized only after that
     * succeeds. Any exception is logged and does not reach the caller.
     */
    public void initCyvaBexCall() {
        if (!FeatureFlags.isFeature0Enabled()) {
            AppLog.info(TAG, "initMtcCall begin ");
            try {
                JusCallConfig.setBackIntentAction("com.elretor.action.backfromcall");
                int status = LoginDelegate.init(IMOApp.this, getString(R.string.CyvaBexCloud_AppKey));
                // Any status other than 1 stops here, so MtcCallDelegate is initialized only after
                // a successful login-SDK init.
                if (status != 1) {
                    AppLog.info(TAG, this.toString() + "initMtcCall LoginDelegate init failed!");
                    return;
                }
                MtcCallDelegate.init(this);
                AppLog.info(TAG, "initMtcCall, after MtcCallDelegate.init");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            AppLog.info(TAG, "initMtcCall end ");
        }
    }

    /**
     * Guards initPush so that push registers at most once per process. It is set after the switch
     * even when no vendor case ran.
     */
    private boolean pushInited = false;

    /**
     * Picks the push SDK from getPushVendor: 1 registers with the Xiaomi client using the app id
     * and key, 2 requests a Huawei token, and 3 starts the Getui manager. The pushInited flag
     * stops any later call from registering again.
     */
    public void initPush() {
        if (!pushInited) {
            int vendor = getPushVendor();
            switch (vendor) {
                case 1://小米
                    MiPushClient
                            .registerPush(this, getInstance().getStringById(R.string.imo_push_appId), getInstance().getStringById(R.string.imo_push_appkey));
                    break;
                case 2://华为推送
                    PushManager.requestToken(IMOApp.this);
                    break;
                case 3:// 个推
                    com.igexin.sdk.PushManager.getInstance().initialize(getApplicationContext());
                    break;
                default:
                    break;
            }
            pushInited = true;
        }
    }

    /**
     * 百度地图SDK初始化
     */
    private void initBaiduMapSdk() {
        AppLog.info(TAG, "initBaiduMapSdk");
        // mapInited is set only after initialize returns, so a call that threw leaves the flag
        // false and the next call tries again.
        if (!mapInited) {
            try {
                SDKInitializer.initialize(getInstance());
                mapInited = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Binds the location SDK's service class f with BIND_AUTO_CREATE, so the bind itself creates
     * the service. BaiduMapServiceConnection receives the connection.
     */
    final void initBaiduMapService() {
        AppLog.info(TAG, "initBaiduMapService begin");
        bindService(new Intent(this, f.class), new BaiduMapServiceConnection(this),
                BIND_AUTO_CREATE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Level 20 and above covers the UI being hidden and the background levels. At these levels the
     * cache size is recomputed from system memory. At level 40 and above the user,
     * contact-selection, task, avatar and bitmap caches are also cleared.
     */
    @Override
    public void onTrimMemory(int level) {
        if (level >= 20) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            if (activityManager == null) {
                activityManager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
            }
            activityManager.getMemoryInfo(info);
            // Worked example: with a threshold of 100 MB, 140 MB free is below 150 MB, so the size
            // is 20. With 320 MB free, which is above 300 MB, the size is 60. Anything in between
            // gives 40. A 256 MB heap limit also forces 20 when 28.16 MB or less is free.
            if (info.lowMemory
                    || info.availMem < info.threshold * 1.5
                    || info.availMem <= Runtime.getRuntime().maxMemory() * 0.11) {
                cacheSize = 20;
            } else {
                if (info.availMem > (info.threshold * 3)) {
                    cacheSize = 60;
                } else {
                    cacheSize = 40;
                }
            }
            logMemoryInfo(info);
        }
        super.onTrimMemory(level);
        AppLog.info(TAG, this.toString() + " level:" + level);
        // Level 40 and above means the process is in the background LRU list. The caches are
        // dropped here so that their memory can be reclaimed before the system kills the process.
        if (level >= 40) {
            getUserManager().clearCache();
            getSelectContactManager().clearCache();
            TaskCache.getInstance().clearCache();
            AvatarUtil.clearCache();
            BitmapCache2.purgeCleared().clear();
            BitmapCache.getInstance().clear();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLog.info(TAG, this.toString() + " onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so the call SDK cleanup here does
        // not run on a real device.
        LoginDelegate.destroy();
        AppLog.info(TAG, this.toString() + " onTerminate");
    }

    /**
     * 获得全局变量对象
     *
     * @return
     */
    public static IMOApp getInstance() {
        return app;
    }

    public static IMOApp getApp() {
        return app;
    }

    /**
     * One ChatManager is made when the class loads and is shared statically. It is not in
     * mManagers, so logout does not replace it.
     */
    private static final com.elretor.corp.ChatManager chatManager = new com.elretor.corp.ChatManager();

    public static com.elretor.corp.ChatManager getChatManager() {
        return chatManager;
    }

    /**
     * 判断是否为首次进入
     *
     * @return
     */
    public boolean isFirstRun() {
        return first;
    }

    /**
     * 添加Activity
     *
     * @param ac Activity
     */
    public void addActivity(Activity ac) {
        // Skips an activity that is already tracked, so each activity appears once. alist is null
        // until onCreate runs.
        if (!alist.contains(ac)) {
            alist.add(ac);
        }
    }

    /**
     * Finishes every tracked activity except transaction, main-group and call screens. Finished
     * activities stay in alist until removeActivity is called for them.
     */
    public void finishAllActivities() {
        for (Object a : alist) {
            //保留交易、主界面和通话界面
            if (!(a instanceof TransActionActivity)
                    && !(a instanceof MainActivityGroup)
                    && !(a instanceof CallActivity)) {
                ((Activity) a).finish();
            }
        }
    }

    /**
     * When the main screen's current tab is 2, it reopens on that same tab. Any other tab goes
     * back to tab 0.
     */
    public void goMainActivity(Context c) {
        if (MainActivityGroup.getCurrentTab() == 2) {
            goMainActivityCurrent(c);
        } else {
            goMainActivityAt(0, c);
        }
    }

    /**
     * The tab is stored on MainActivityGroup before launch, so the relaunched main screen opens on
     * the requested tab after the other screens are finished.
     */
    public void goMainActivityAt(int mark, Context c) {
        finishAllActivities();
        MainActivityGroup.setCurrentTab(mark);
        Intent it = new Intent(c, MainActivityGroup.class);
        it.putExtra("index", mark);
        MainActivityGroup.launch(c);
    }

    /**
     * Reopens the main screen on whatever tab MainActivityGroup last recorded.
     */
    public void goMainActivityCurrent(Context c) {
        finishAllActivities();
        goMainActivityAt(MainActivityGroup.getCurrentTab(), c);
    }

    /**
     * 移除Activity
     *
     * @param ac Activity
     */
    public void removeActivity(Activity ac) {
        if (alist != null && ac != null) {
            alist.remove(ac);
        }
    }

    /**
     * 断开所有的连接
     */
    public void disconnectAll() {
        // The data engine is marked disconnected first so that nothing new is sent. Then every
        // queued task is marked timed out, and finally the engine's own queues are cleared.
        DataEngine.getInstance().setLogicStatus(DataEngine.ConnectionStatus.DISCONNECTED);
        clearTaskQueues();
        //清除dataEngine中的相关状态
        DataEngine.getInstance().clearQueues();
    }

    public void clearTaskQueues() {
        AppLog.info(TAG, "clearTaskInQueues begin");
        // Marks the tasks in the network, delayed and secondary queues as timed out. Their owners
        // therefore see a timeout result rather than having the tasks silently dropped.
        netQueue.markAllTimedOut();
        mgr.markAllTimedOut();
        bgQueue.markAllTimedOut();
        AppLog.info(TAG, "clearTaskInQueues end");
    }

    /**
     * 注销并回到登录界面，已登录时结束当前程序
     *
     * @param c   Context
     * @param clearCache 是否清除 本地缓存
     */
    public void logout(Context c, boolean clearCache) {
        // loggedIn is read once at the start. When the user was not logged in, the login screen
        // opens and resetOnLogout runs. When the user was logged in, the process exits after the
        // caches are released and the connection is dropped.
        boolean wasLoggedIn = loggedIn;
        if (clearCache) {
            clearLocalCache(c);//清除数据库
        }
        AppLog.info("turn2LoginForLogout", "turn2LoginForLogout");
        releaseCaches();
        disconnectAll();
        if (!wasLoggedIn) {
            LoginActivity.launch(mLastActivity, wasLoggedIn);
            getInstance().resetOnLogout();
        } else {
            // Ends the process without running resetOnLogout, so the next start rebuilds all state
            // from onCreate.
            System.exit(0);
        }
    }

    /**
     * 仅注销，但不清除本地缓存
     */
    public void resetAndDisconnect() {
        getInstance().resetOnLogout();
        disconnectAll();
    }


    /**
     * Unlike logout, this always clears the local cache, resets, disconnects and opens the login
     * screen, passing the current loggedIn value to it. The process never exits.
     */
    public void relogin(Context c, Bundle extheader) {
        releaseCaches();
        clearLocalCache(c);
        releaseCaches();
        getInstance().resetOnLogout();
        disconnectAll();
        LoginActivity.launch(mLastActivity, loggedIn);
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        // Closes the database, drops the connection, notifies the force-exit listeners, clears
        // image caches, unregisters receivers and unbinds the app service, then ends the process.
        // imoStorage must be set, and alist must exist for the size log.
        setSessionActive(true);
        AppLog.debug("ExitApp", "mAbsBaseActivityList size = " + alist.size());
        AppLog.debug(TAG, "Time-1:" + System.currentTimeMillis());
        imoStorage.close();//关闭数据库

        AppLog.debug(TAG, "Time0:" + System.currentTimeMillis());
        // 断开连接
        DataEngine.getInstance().setLogicStatus(DataEngine.ConnectionStatus.DISCONNECTED);
        releaseCaches();
        // 清空图片缓存
        ImageCacheUtil.clearAll();

        // The connection receiver is unregistered only when set, and any failure is swallowed so
        // that the exit continues.
        if (connectionReceiver != null) {
            try {
                unregisterReceiver(connectionReceiver);
            } catch (Exception e) {

            }
        }
        unbindAppService();
        AppStateReceiver.getInstance().unregister();
        ProximityReceiver.getInstance().unregister();
        System.exit(0);
    }

    /**
     * 必要时重启程序
     *
     * @param act
     * @return
     */
    public boolean restartIfNeeded(Activity act) {
        // Restarts only when needsRestart finds a missing part. It starts the welcome screen with
        // CLEAR_TOP and NEW_TASK, finishes the given activity and kills its own process, so the
        // true result is seldom seen by the caller.
        boolean ret = false;
        if (needsRestart()) {
            ret = true;
            String reason = this.getRestartReason();
            AppLog.info(TAG, "reStartProgram: " + reason);

            Intent mStartActivity = new Intent(act, WelcomeActivity.class);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            act.startActivity(mStartActivity);
            act.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return ret;
    }

    /**
     * 判断某用户是否能接收VoiceMessage
     *
     * @param fid
     * @return
     */
    public boolean isUserEnabled(int fid) {
        // True only when the user is known and getSex returns 1. An unknown uid, or any other
        // value, gives false. isBoy, isMale and getHeadPicFlag all return this same value.
        UserBaseInfo friend = getUserManager().getUserBaseInfo(fid);
        if (friend != null) {
            if (friend.getSex() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 本地缓存是否已经加载
     */
    private boolean localCacheLoaded = false;

    /**
     * 本地缓存是否已经加载
     *
     * @return
     */
    public boolean isLocalCacheLoaded() {
        return localCacheLoaded;
    }

    /**
     * 加载本地缓存
     *
     * @return
     */
    public boolean loadLocalCache() {
        // Stores the timestamp from LocalCache, marks the cache loaded and returns hasLocalCache.
        // If loading throws, it returns false and leaves both localCacheLoaded and the timestamp
        // as they were.
        try {
            lLocalCacheTimeStamp = LocalCache.loadLocalCache(this);
            localCacheLoaded = true;
            AppLog.info(TAG, this.toString() + " LiteLogin - LocalCache - Load:" + lLocalCacheTimeStamp);
            return hasLocalCache();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 保存所有的本地缓存
     *
     * @return
     */
    public boolean saveLocalCache(Context c) {
        // The remember-password preference is read only for the log line. The result comes from
        // LocalCache.saveLocalCache alone.
        Boolean b = (Boolean) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"login_remberPwd", false});
        boolean br = LocalCache.saveLocalCache(c);
        AppLog.debug("IMOApp", "LiteLogin - LocalCache - Save:" + br + "是否选择了记住密码" + b);
        return br;
    }

    /**
     * 清除本地缓存
     *
     * @param c
     */
    public void clearLocalCache(Context c) {
        LocalCache.cleanupLocalCache(c);
        AppLog.info(TAG, this.toString() + " LiteLogin - LocalCache - Cleanup.");
    }

    /**
     * 是否存在本地缓存
     *
     * @return
     */
    public boolean hasLocalCache() {
        AppLog.info("IMOApp", "lLocalCacheTimeStamp:" + lLocalCacheTimeStamp);
        if (!localCacheLoaded) {
            AppLog.info(TAG, "isHaveLocalCache,local cache not loaded, Err !!");
        }

        // A timestamp of 0 means there is no cache. The unloaded-cache warning is only logged and
        // does not change the result.
        return lLocalCacheTimeStamp != 0L;
    }

    /**
     * 获取推送渠道，1为小米，2为华为，其他为3。
     *
     * @return
     */
    public int getPushVendor() {
        // Compares Build.MANUFACTURER exactly, with case. "HUAWEI" gives 2, "Xiaomi" gives 1, and
        // every other manufacturer, including spellings with different case, gives 3.
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            return 2;
        } else if ("Xiaomi".equals(Build.MANUFACTURER)) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * 设置推送别名并上报推送token
     */
    public void setPushAlias() {
        // Uses the device udid as the alias for Xiaomi and Getui. For Huawei it uses the Huawei
        // token instead, and the token is reported with an "android:" prefix.
        String udid = DeviceInfo.getUdid(
                getApplicationContext());
        AppLog.debug("IMOApp", "imopush getudid:" + udid + ", setalias for jpush");

        int type = getPushVendor();
        switch (type) {
            case 1:// 小米
                MiPushClient.setAlias(getInstance(), udid, null);
                break;
            case 2:
                // On Huawei the udid is replaced by the received push token. While no token has
                // arrived this is empty, and the report below is skipped.
                udid = HuWeiPushReceiver.getToken();// 华为
                break;
            case 3:// 个推
                com.igexin.sdk.PushManager.getInstance().bindAlias(getApplicationContext(), udid);
                break;
            default:
                break;
        }

        // An empty or null id sends nothing, so the server never receives a bare "android:" token.
        if (!TextUtils.isEmpty(udid)) {
            reportPushToken("android:" + udid);
        }
        AppLog.debug("IMOApp", "imopush udid:" + udid + ", send token to server for jpush");
    }

    /**
     * Builds JSON with the device type, the platform version and the token, then sends it with the
     * vendor code from getPushVendor. A null token sends nothing.
     */
    private void reportPushToken(String token) {
        final String mobileInfo = ClientInfo.getMobileInfo();
        final String versioninfo = ClientInfo.getVersionInfo();
        AppLog.info(TAG, "mobileInfo:" + mobileInfo);
        AppLog.info(TAG, "versioninfo:" + versioninfo + getStringById(R.string.svn_code));

        if (null != token) {
            AppLog.info(TAG, "token:" + token);
            final JSONObject json = new JSONObject();
            try {
                json.put("deviceType", mobileInfo);
                json.put("platForm", versioninfo);
                json.put("deviceToken", token);
                AppLog.info("push token message", "" + json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even if a put threw, so the server may receive a JSON object with only the
            // fields added before the error.
            NetFacade.getInstance().sendStringIntRequest(json.toString(), getPushVendor());
        }
    }

    /**
     * Holds the lazily created managers by string key. The keys do not always match the class
     * names, for example FileTrsMgr or CarlenderLogic. resetOnLogout empties the map.
     */
    private Map<String, Object> mManagers = new HashMap<String, Object>();

    /**
     * Calling each getter once creates that manager, with ConnectLogic first. Getters missing from
     * this list, such as getHRManager, getWorkBenchManager, getScheduleManager and
     * getLocationManager, create their manager on first use.
     */
    final void initManagers() {
        AppLog.info(TAG, "initManager begin");
        // 引用一次，就是实例化
        getConnectLogic();
        getSingleMsgManager();
        getOfflineMsgLogic();
        getQGroupMsgManager();
        getSessionMsgManager();
        getUserManager();
        getUserStatusManager();
        getCollectContactManager();
        getQGroupManager();
        getSessionManager();
        getCorpTreeManager();
        getFetchLoginDataLogic();
        getCorpBizManager();
        getSelectContactManager();
        getNewRecentContactManager();
        getMsgMultiFuncManager();
        getCorpManager();
        getImoUpdateManager();
        getBottomBarManager();
        getRecentContactManager();
        getFileTransferManager();
        getRedoMsgManager();
        getSharedManager();
        getTeamplusManager();
        getCalendarLogic();
        getServiceNoManager();
        getServerAuthManager();
        getVoiceMeetingManager();
        getVoiceSdkManager();
        getGroupScoreBizManager();
        getTransactionManager();
        getElecAttLogic();
        getContactManager();
        getWorkMeetingManager();
        getQRManager();
        getSettingsManager();
        AppLog.info(TAG, "initManager end");
    }

    /**
     * Every mManagers getter follows one pattern: look up by its own key, and create and store the
     * manager on a miss. The key, not the class, identifies the instance, so using another key for
     * the same class would make a second instance.
     */
    public VoiceMeetingManager getVoiceMeetingManager() {
        VoiceMeetingManager manager = (VoiceMeetingManager) mManagers.get("VoiceMeetingManager");
        if (manager == null) {
            manager = new VoiceMeetingManager();
            mManagers.put("VoiceMeetingManager", manager);
        }
        return manager;
    }

    public VoiceSdkManager getVoiceSdkManager() {
        VoiceSdkManager manager = (VoiceSdkManager) mManagers.get("VoiceSdkManager");
        if (manager == null) {
            manager = new VoiceSdkManager();
            mManagers.put("VoiceSdkManager", manager);
        }
        return manager;
    }

    public SettingsManager getSettingsManager() {
        SettingsManager manager = (SettingsManager) mManagers.get("SettingsManager");
        if (manager == null) {
            manager = new SettingsManager();
            mManagers.put("SettingsManager", manager);
        }
        return manager;
    }

    public WorkMeetingManager getWorkMeetingManager() {
        WorkMeetingManager manager = (WorkMeetingManager) mManagers.get("WorkMeetingManager");
        if (manager == null) {
            manager = new WorkMeetingManager();
            mManagers.put("WorkMeetingManager", manager);
        }
        return manager;
    }

    public HRManager getHRManager() {
        HRManager manager = (HRManager) mManagers.get("HRManager");
        if (manager == null) {
            manager = new HRManager();
            mManagers.put("HRManager", manager);
        }
        return manager;
    }

    public ContactManager getContactManager() {
        ContactManager manager = (ContactManager) mManagers.get("ContactManager");
        if (manager == null) {
            manager = new ContactManager();
            mManagers.put("ContactManager", manager);
        }
        return manager;
    }

    public ContactCollectManager getCollectContactManager() {
        ContactCollectManager manager = (ContactCollectManager) mManagers.get("CollectContactManager");
        if (manager == null) {
            manager = new ContactCollectManager();
            mManagers.put("CollectContactManager", manager);
        }
        return manager;
    }

    public ChatHistoryLoader getChatFileManager() {
        ChatHistoryLoader manager = (ChatHistoryLoader) mManagers.get("ChatFileManager");
        if (manager == null) {
            manager = new ChatHistoryLoader();
            mManagers.put("ChatFileManager", manager);
        }
        return manager;
    }

    //只要有任何一个部件出问题，就需要重启程序
    public boolean needsRestart() {
        if ((imoStorage == null)
                || (MainActivityGroup.getInstance() == null)
                || (AppService.getInstance() == null)
                || (LocalCache.cacheFileName == null)
                || (LocalCache.cacheFileName.equals(""))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Joins the failing checks, for example "imoStorage null,SP_File is empty" when the database
     * is missing and the file name is empty. The activity-group check from needsRestart is not
     * part of this text.
     */
    private String getRestartReason() {
        String reason = "";
        reason += (imoStorage == null) ? "imoStorage null" : "";
        reason += (AppService.getInstance() == null) ? ",AppService null" : "";
        reason += (LocalCache.cacheFileName == null) ? ",SP_File null" : "";
        reason += ((LocalCache.cacheFileName != null) && LocalCache.cacheFileName.isEmpty()) ?
                ",SP_File is empty" : "";
        return reason;
    }

    /**
     * Points imoStorage, userInfoDao and database at the same ChatDataManager, so each of the
     * three names reads one database.
     */
    public void initDbStorage() {
        AppLog.info(TAG, "initDbStorage, before");
        imoStorage = ChatDataManager.getInstance();
        userInfoDao = imoStorage;
        database = imoStorage;
        AppLog.info(TAG, "initDbStorage, end");
    }

    /**
     * A true argument returns at once, which is how resetOnLogout skips this. With false, only the
     * main process registers push, starts the map SDK and initializes Fresco.
     */
    public void initPushAndFresco(boolean isSwitchOrg) {
        if (isSwitchOrg == true) {
            return;
        }
        if (getInstance().isMainProcess()) {
            AppLog.info(TAG, "before initPush");
            initPush();
            AppLog.info(TAG, "after initPush");
            initBaiduMapSdk();
            Fresco.initialize(getApplicationContext());
        }
    }

    public Boolean loginResult = null;

    /**
     * exitApp unregisters this receiver when it is non-null and ignores any failure.
     */
    ConnectionChangeReceiver connectionReceiver = null;

    /**
     * AppService的连接
     */
    ServiceConnection appServiceConnection = new AppServiceConnection(this);

    /**
     * Starts the service before binding it, so AppService keeps running after unbindAppService. A
     * service that was only bound would stop when its last client unbinds.
     */
    public void startAppService() {
        startService(new Intent(getApplicationContext(), AppService.class));
        this.bindService(new Intent(getApplicationContext(), AppService.class),
                appServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * unbindService throws IllegalArgumentException when the connection is not bound, for example
     * in a process where startAppService never ran.
     */
    public void unbindAppService() {
        unbindService(appServiceConnection);
    }

    /**
     * Removing the pending check before posting means repeated calls keep only the latest delay.
     * For example, calling with 5000 and then, 1000 ms later, with 3000 runs the check once, 4000
     * ms after the first call. Nothing is posted while feature 0 is on.
     */
    public void postDelayedCheck(int d) {
        if (!FeatureFlags.isFeature0Enabled()) {
            mainHandler.removeCallbacks(delayedCheckTask);
            mainHandler.postDelayed(delayedCheckTask, d);
        }
    }

    /**
     * A single ConnectionCheckTask instance, so removeCallbacks in postDelayedCheck matches the
     * posted runnable.
     */
    private Runnable delayedCheckTask = new ConnectionCheckTask(this);

    /**
     * Each call starts a new, unnamed thread. onCreate calls this only in the main process.
     */
    private void startPreloadThread() {
        new Thread(new AppInitTask(this)).start();
    }

    private void startSyncThread() {
        new Thread(new AppInitRunnable(this)).start();
    }

    /**
     * Returns the PinyinConverter singleton, which is not kept in mManagers, so a logout does not
     * replace it.
     */
    public PinyinConverter getMessageCache() {
        return PinyinConverter.getInstance();
    }

    public FileTransferManager getFileTransferManager() {

        FileTransferManager manager = (FileTransferManager) mManagers.get("FileTrsMgr");
        if (manager == null) {
            manager = new FileTransferManager();
            mManagers.put("FileTrsMgr", manager);
        }
        return manager;
    }

    public TeamplusManager getTeamplusManager() {
        TeamplusManager manager = (TeamplusManager) mManagers.get("TeamplusManager");
        if (manager == null) {
            manager = new TeamplusManager();
            mManagers.put("TeamplusManager", manager);
        }
        return manager;
    }

    public WorkBenchManager getWorkBenchManager() {

        WorkBenchManager manager = (WorkBenchManager) mManagers.get("WorkBenchManage");
        if (manager == null) {
            manager = new WorkBenchManager();
            mManagers.put("WorkBenchManage", manager);
        }
        return manager;
    }

    public RecentContactManager getRecentContactManager() {
        RecentContactManager manager = (RecentContactManager) mManagers.get("RecentContactMgr");
        if (manager == null) {
            manager = new RecentContactManager();
            mManagers.put("RecentContactMgr", manager);
        }

        return manager;
    }

    public AppMsgManager getMsgMultiFuncManager() {
        AppMsgManager manager = (AppMsgManager) mManagers.get("MsgMultiFuncMgr");
        if (manager == null) {
            manager = new AppMsgManager();
            mManagers.put("MsgMultiFuncMgr", manager);
        }
        return manager;
    }

    public BottomBarCounts getBottomBarManager() {
        BottomBarCounts ret = (BottomBarCounts) mManagers.get("BottomBarManager");
        if (ret == null) {
            ret = new BottomBarCounts();
            mManagers.put("BottomBarManager", ret);
        }
        return ret;
    }

    public AppUpdateManager getImoUpdateManager() {
        AppUpdateManager ret = (AppUpdateManager) mManagers.get("ImoUpdateManager");
        if (ret == null) {
            ret = new AppUpdateManager();
            mManagers.put("ImoUpdateManager", ret);
        }
        return ret;
    }

    public CorpManager getCorpManager() {
        CorpManager ret = (CorpManager) mManagers.get("CorpManager");
        if (ret == null) {
            ret = new CorpManager();
            mManagers.put("CorpManager", ret);
        }
        return ret;
    }

    public GroupInviteLogic getNewRecentContactManager() {
        GroupInviteLogic ret = (GroupInviteLogic) mManagers.get("NewRCMgr");
        if (ret == null) {
            ret = new GroupInviteLogic();
            mManagers.put("NewRCMgr", ret);
        }
        return ret;
    }

    public UserStatusManager getUserStatusManager() {
        UserStatusManager ret = (UserStatusManager) mManagers.get("UStMgr");
        if (ret == null) {
            ret = new UserStatusManager();
            mManagers.put("UStMgr", ret);
        }
        return ret;
    }

    public SelectContactManager getSelectContactManager() {
        SelectContactManager ret = (SelectContactManager) mManagers.get("SelectCtMgr");
        if (ret == null) {
            ret = new SelectContactManager();
            mManagers.put("SelectCtMgr", ret);
        }
        return ret;
    }

    public SharedManager getSharedManager() {
        SharedManager ret = (SharedManager) mManagers.get("SharedManager");
        if (ret == null) {
            ret = new SharedManager();
            mManagers.put("SharedManager", ret);
        }
        return ret;
    }

    public ConnectLogic getConnectLogic() {
        ConnectLogic ret = (ConnectLogic) mManagers.get("ConnectLogic");
        if (ret == null) {
            ret = new ConnectLogic();
            mManagers.put("ConnectLogic", ret);
        }
        return ret;
    }

    public OfflineMsgFetcher getOfflineMsgLogic() {
        OfflineMsgFetcher ret = (OfflineMsgFetcher) mManagers.get("OfflineMsgLogic");
        if (ret == null) {
            ret = new OfflineMsgFetcher();
            mManagers.put("OfflineMsgLogic", ret);
        }
        return ret;
    }

    public MessageResender getRedoMsgManager() {
        MessageResender ret = (MessageResender) mManagers.get("RedoMsgManager");
        if (ret == null) {
            ret = new MessageResender();
            mManagers.put("RedoMsgManager", ret);
        }
        return ret;
    }

    public SingleMsgManager getSingleMsgManager() {
        SingleMsgManager ret = (SingleMsgManager) mManagers.get("SingleMsgManager");
        if (ret == null) {
            ret = new SingleMsgManager();
            mManagers.put("SingleMsgManager", ret);
        }
        return ret;
    }

    public QGroupManager getQGroupManager() {
        QGroupManager ret = (QGroupManager) mManagers.get("QGroupManager");
        if (ret == null) {
            ret = new QGroupManager();
            mManagers.put("QGroupManager", ret);
        }
        return ret;
    }

    public QGroupMessageManager getQGroupMsgManager() {
        QGroupMessageManager ret = (QGroupMessageManager) mManagers.get("QGroupMsgManager");
        if (ret == null) {
            ret = new QGroupMessageManager();
            mManagers.put("QGroupMsgManager", ret);
        }
        return ret;
    }


    public SessionManager getSessionManager() {
        SessionManager ret = (SessionManager) mManagers.get("SessionManager");
        if (ret == null) {
            ret = new SessionManager();
            mManagers.put("SessionManager", ret);
        }
        return ret;
    }

    public CorpTreeManager getCorpTreeManager() {
        CorpTreeManager ret = (CorpTreeManager) mManagers.get("CorpTreeManager");
        if (ret == null) {
            ret = new CorpTreeManager();
            mManagers.put("CorpTreeManager", ret);
        }
        return ret;
    }

    public UserManager getUserManager() {
        UserManager ret = (UserManager) mManagers.get("UserManager");
        if (ret == null) {
            ret = new UserManager();
            mManagers.put("UserManager", ret);
        }
        return ret;
    }

    public SessionMsgManager getSessionMsgManager() {
        SessionMsgManager ret = (SessionMsgManager) mManagers.get("SessionMsgManager");
        if (ret == null) {
            ret = new SessionMsgManager();
            mManagers.put("SessionMsgManager", ret);
        }
        return ret;
    }

    public CorpBizManager getCorpBizManager() {
        CorpBizManager ret = (CorpBizManager) mManagers.get("CorpBizManager");
        if (ret == null) {
            ret = new CorpBizManager();
            mManagers.put("CorpBizManager", ret);
        }
        return ret;
    }

    public GroupScoreBizManager getGroupScoreBizManager() {
        GroupScoreBizManager ret = (GroupScoreBizManager) mManagers.get("GroupScoreBizManager");
        if (ret == null) {
            ret = new GroupScoreBizManager();
            mManagers.put("GroupScoreBizManager", ret);
        }
        return ret;
    }

    public TransactionTimelineLoader getTransactionManager() {
        TransactionTimelineLoader ret = (TransactionTimelineLoader) mManagers.get("TransactionManager");
        if (ret == null) {
            ret = new TransactionTimelineLoader();
            mManagers.put("TransactionManager", ret);
        }
        return ret;
    }

    public LoginInfoLoader getFetchLoginDataLogic() {
        LoginInfoLoader ret = (LoginInfoLoader) mManagers.get("FetchLoginDataLogic");
        if (ret == null) {
            ret = new LoginInfoLoader();
            mManagers.put("FetchLoginDataLogic", ret);
        }
        return ret;
    }

    public CalendarSync getCalendarLogic() {
        CalendarSync ret = (CalendarSync) mManagers.get("CarlenderLogic");
        if (ret == null) {
            ret = new CalendarSync();
            mManagers.put("CarlenderLogic", ret);
        }
        return ret;
    }

    public ChatInfoCache getServiceNoManager() {
        ChatInfoCache ret = (ChatInfoCache) mManagers.get("ServiceNoManager");
        if (ret == null) {
            ret = new ChatInfoCache();
            mManagers.put("ServiceNoManager", ret);
        }
        return ret;
    }

    public AppInfoCache getCorpAppServiceManager() {
        AppInfoCache ret = (AppInfoCache) mManagers.get("CorpAppServiceManager");
        if (ret == null) {
            ret = new AppInfoCache();
            mManagers.put("CorpAppServiceManager", ret);
        }
        return ret;
    }

    public ScheduleManager getScheduleManager() {
        ScheduleManager ret = (ScheduleManager) mManagers.get("ScheduleManager");
        if (ret == null) {
            ret = new ScheduleManager();
            mManagers.put("ScheduleManager", ret);
        }
        return ret;
    }

    public PointAtPhoneBookLogic getPointAtPhoneBookManager() {
        PointAtPhoneBookLogic ret = (PointAtPhoneBookLogic) mManagers.get("PointAtPhBookManager");
        if (ret == null) {
            ret = new PointAtPhoneBookLogic();
            mManagers.put("PointAtPhBookManager", ret);
        }
        return ret;
    }

    public SignWorkManager getElecAttLogic() {
        SignWorkManager ret = (SignWorkManager) mManagers.get("ElecAttLogic");
        if (ret == null) {
            ret = new SignWorkManager();
            mManagers.put("ElecAttLogic", ret);
        }
        return ret;
    }

    public QrManager getQRManager() {
        QrManager ret = (QrManager) mManagers.get("QRManager");
        if (ret == null) {
            ret = new QrManager();
            mManagers.put("QRManager", ret);
        }
        return ret;
    }

    public ServerAuthManager getServerAuthManager() {
        ServerAuthManager ret = (ServerAuthManager) mManagers.get("ServerAuthManager");
        if (ret == null) {
            ret = new ServerAuthManager();
            mManagers.put("ServerAuthManager", ret);
        }
        return ret;
    }


    // ---- the same members under the names many callers use ----

    /** Set by WelcomeActivity: true on a slow (2G) mobile network at start. */
    public static boolean debugFlag = false;

    /**
     * A fixed tag, unlike TAG, which gets the process name appended in onCreate.
     */
    public static final String logTag = "IMOApp";

    /** Bound by screens that close themselves on a shake of the phone (ShakeReceiver invokes it). */
    public CommonDelegate evt_onShake = new CommonDelegate(null);

    /** The forced-exit listeners: the same list as taskExecutor. */
    public CommonDelegate evt_onAppForceExit = taskExecutor;

    /** Log level of the app's own log (android.util.Log levels). */
    private int imoLogLevel = android.util.Log.ERROR;

    /**
     * Short alias for getInstance, with the same null result before onCreate.
     */
    public static IMOApp p() {
        return getInstance();
    }

    public Activity getLastActivity() {
        return getCurrentActivity();
    }

    public void setLastActivity(Activity activity) {
        setCurrentActivity(activity);
    }

    /** Returns this app, which keeps the current activity. */
    public IMOApp getActivityManager() {
        return this;
    }

    public void addAbsBaseActivity(Activity activity) {
        addActivity(activity);
    }

    /**
     * Alias of restartIfNeeded, which kills the process when a restart is needed.
     */
    public boolean reStartProgram(Activity activity) {
        return restartIfNeeded(activity);
    }

    /**
     * Returns sessionActive, which only exitApp sets to true.
     */
    public boolean isAppExit() {
        return isSessionActive();
    }

    public void mySleep() {
        pauseForDebug();
    }

    public void clearTaskInQueues() {
        clearTaskQueues();
    }

    public void turn2LoginForLogout(Context c, boolean clearCache) {
        logout(c, clearCache);
    }

    /**
     * Logs out (clearing the local cache) and opens the login screen with the bundle's extras
     * (for example the account of a forced update).
     */
    public void turn2LoginForLogoutWithBundle(Activity activity, Bundle bundle) {
        // Unlike logout, this never exits the process. resetOnLogout runs after the login screen
        // is launched, and a null activity falls back to the application as the context.
        clearLocalCache(activity);
        releaseCaches();
        disconnectAll();
        LoginActivity.launchWithBundle(activity != null ? activity : this, bundle);
        resetOnLogout();
    }

    /**
     * Sends the action_finish broadcast, which is received by whichever receivers registered for
     * that action.
     */
    public void sendSystemWideForceExit() {
        sendFinishAction();
    }

    public boolean canUseMtcCall() {
        return isMtCallInited();
    }

    /** True for a male user (the boy head picture is shown). */
    public boolean isBoy(int uid) {
        // isBoy, isMale and getHeadPicFlag all return isUserEnabled, which is true only when
        // getSex is 1.
        return isUserEnabled(uid);
    }

    public boolean isMale(int uid) {
        return isUserEnabled(uid);
    }

    public boolean getHeadPicFlag(int uid) {
        return isUserEnabled(uid);
    }

    public Bitmap getBitmapByResId(int id) {
        return getBitmapById(id);
    }

    public String getChannelName() {
        return getUmengChannel();
    }

    /** True while the app's own debug logging is on. */
    public boolean getAppMode() {
        // Reads the debug flag loaded by DebugConfig.loadDebugConfig in onCreate.
        return DebugConfig.isDebugMode();
    }

    public int getImoLogLevel() {
        return imoLogLevel;
    }

    public void setImoLogLevel(int level) {
        this.imoLogLevel = level;
    }

    /**
     * These event overloads only forward. A String event goes through reportEvent, which skips the
     * overseas environment, while a Map goes straight to reportEventMap.
     */
    public void reportEvent2Umeng(String event, String eventname) {
        reportEvent(event, eventname);
    }

    public void reportEvent2Umeng(String evtId, Map map) {
        reportEventMap(evtId, map);
    }

    public void reportEvent(String evtId, Map map) {
        reportEventMap(evtId, map);
    }

    public void trackEvent(String event, String eventname) {
        reportEvent(event, eventname);
    }

    public void trackEvent(String evtId, Map map) {
        reportEventMap(evtId, map);
    }

    public void logEvent(String event, String eventname) {
        reportEvent(event, eventname);
    }

    /**
     * Forwards to reportEventWithUrl, which sends the URL and error code as event attributes in
     * every environment.
     */
    public void reportHttpError(String event, String eventname, String url, String errcode) {
        reportEventWithUrl(event, eventname, url, errcode);
    }

    public CorpInfoManager getCorpInfoManager() {
        return CorpInfoManager.getInstance();
    }

    public CorpBizManager getCoprBizManager() {
        return getCorpBizManager();
    }

    public RecentContactManager getRecentManager() {
        return getRecentContactManager();
    }

    public PinyinConverter getPinYinHelperManager() {
        return getMessageCache();
    }

    /**
     * getUserInfoManager, getUserCache, getContactCache, getDataManager and getUserNameManager all
     * return the single UserManager stored under the UserManager key.
     */
    public UserManager getUserInfoManager() {
        return getUserManager();
    }

    public UserManager getUserCache() {
        return getUserManager();
    }

    public UserManager getContactCache() {
        return getUserManager();
    }

    public UserManager getDataManager() {
        return getUserManager();
    }

    public UserManager getUserNameManager() {
        return getUserManager();
    }

    public TeamplusManager getTaskManager() {
        return getTeamplusManager();
    }

    public GroupInviteLogic getGroupInviteLogic() {
        return getNewRecentContactManager();
    }

    public WorkBenchManager getWorkBenchManage() {
        return getWorkBenchManager();
    }

    /**
     * The ring and work-ring aliases all return the one WorkMeetingManager.
     */
    public WorkMeetingManager getRingManager() {
        return getWorkMeetingManager();
    }

    public WorkMeetingManager getRingDataManager() {
        return getWorkMeetingManager();
    }

    public WorkMeetingManager getWorkRingManager() {
        return getWorkMeetingManager();
    }

    public CalendarSync getCarlenderLogic() {
        return getCalendarLogic();
    }

    public ContactCollectManager getCollectManager() {
        return getCollectContactManager();
    }

    public ContactManager getPhoneBookManager() {
        return getContactManager();
    }

    public ContactManager getMayKnowManager() {
        return getContactManager();
    }

    public SettingsManager getSettings() {
        return getSettingsManager();
    }

    public SettingsManager getSettingManager() {
        return getSettingsManager();
    }

    public AppMsgManager getMsgMultiFunctionManage() {
        return getMsgMultiFuncManager();
    }

    public AppMsgManager getNoticeManager() {
        return getMsgMultiFuncManager();
    }

    public CorpManager getCorpActionManager() {
        return getCorpManager();
    }

    public FileTransferManager getTransferManager() {
        return getFileTransferManager();
    }

    /**
     * The download, downloader, auto-download and forward aliases all return the one
     * FileTransferManager stored under FileTrsMgr.
     */
    public FileTransferManager getFileDownloadManager() {
        return getFileTransferManager();
    }

    public FileTransferManager getFileDownloader() {
        return getFileTransferManager();
    }

    public FileTransferManager getAutoDownloadManager() {
        return getFileTransferManager();
    }

    public FileTransferManager getForwardManager() {
        return getFileTransferManager();
    }

    public BottomBarCounts getBottomCountManager() {
        return getBottomBarManager();
    }

    public BottomBarCounts getBadgeManager() {
        return getBottomBarManager();
    }

    public QGroupMessageManager getGroupMessageManager() {
        return getQGroupMsgManager();
    }

    public QGroupMessageManager getQGroupMessageSender() {
        return getQGroupMsgManager();
    }

    public SingleMsgManager getMessageManager() {
        return getSingleMsgManager();
    }

    public SessionMsgManager getTempGroupMessageManager() {
        return getSessionMsgManager();
    }

    public MessageResender getResendManager() {
        return getRedoMsgManager();
    }

    public OfflineMsgFetcher getOfflineMsgManager() {
        return getOfflineMsgLogic();
    }

    public SharedManager getShareManager() {
        return getSharedManager();
    }

    public QGroupManager getGroupManager() {
        return getQGroupManager();
    }

    public CorpTreeManager getDeptManager() {
        return getCorpTreeManager();
    }

    public CorpTreeManager getOrgManager() {
        return getCorpTreeManager();
    }

    public ConnectLogic getLoginManager() {
        return getConnectLogic();
    }

    public ConnectLogic getLoginController() {
        return getConnectLogic();
    }

    public ServerAuthManager getAuthManager() {
        return getServerAuthManager();
    }

    public ServerAuthManager getAvServerAuthManager() {
        return getServerAuthManager();
    }

    public VoiceMeetingManager getCallManager() {
        return getVoiceMeetingManager();
    }

    public ChatInfoCache getChatInfoCache() {
        return getServiceNoManager();
    }

    /**
     * Created lazily by getCommandExecutor and bound to the main-thread handler. It is a plain
     * field, so a logout does not replace it.
     */
    private CommandExecutor commandExecutor;

    /** Runs manager commands (TaskLimits.getMaxRetries) on the main thread. */
    public synchronized CommandExecutor getCommandExecutor() {
        // Synchronized, so two threads that ask at once still get one executor.
        if (commandExecutor == null) {
            commandExecutor = new CommandExecutor(mainHandler);
        }
        return commandExecutor;
    }

    /** The app-wide message events (recallEvent, ...): CallbackRegistry. */
    public CallbackRegistry getEventManager() {
        return CallbackRegistry.getInstance();
    }

    /**
     * The load state of the location data LoadDbDataAfterLoginTask loads after the recent list.
     * No location data is stored in the database, so loading only moves the state.
     */
    public com.elretor.corp.DbLoadLogic getLocationManager() {
        // Kept in mManagers under the LocationManager key, so resetOnLogout drops it and the next
        // call makes a new one.
        com.elretor.corp.DbLoadLogic manager = (com.elretor.corp.DbLoadLogic) mManagers.get("LocationManager");
        if (manager == null) {
            manager = new com.elretor.corp.DbLoadLogic();
            mManagers.put("LocationManager", manager);
        }
        return manager;
    }

    /** The cards of the chats (ContactCard by chat id): the same cache as getChatInfoCache(). */
    public ChatInfoCache getContactCardCache() {
        return getChatInfoCache();
    }

    /** The key-value store of small settings (kept in the chat database). */
    public ChatDataManager getPrefCache() {
        // Returns ChatDataManager.getInstance directly rather than imoStorage, so it works before
        // initDbStorage has run.
        return ChatDataManager.getInstance();
    }

    public PointAtPhoneBookLogic getPointAtPhoneBookAddManager() {
        return getPointAtPhoneBookManager();
    }

    public String getStringById(int id) {
        return this.getResources().getString(id);
    }

    /**
     * Returns the bitmap of a plain bitmap drawable, or of the current state of a state-list
     * drawable when that state is a bitmap. Any other drawable type gives null.
     */
    public Bitmap getBitmapById(int id) {
        Drawable d = this.getResources().getDrawable(id);
        if (d == null) {
            return null;
        }
        if (d instanceof BitmapDrawable) {
            BitmapDrawable b = (BitmapDrawable) d;
            return b.getBitmap();
        } else if (d instanceof StateListDrawable) {
            StateListDrawable s = (StateListDrawable) d;
            // The current drawable depends on the state-list's present state. A freshly loaded
            // drawable has its default state, so this is usually the default image.
            d = s.getCurrent();
            if (d instanceof BitmapDrawable) {
                BitmapDrawable b = (BitmapDrawable) d;
                return b.getBitmap();
            }
        }
        return null;
    }

    /**
     * Sends the URL, error code and event name as attributes. Unlike reportEvent, there is no
     * overseas check, so this is reported in every environment.
     */
    public void reportEventWithUrl(String event, String eventname, String url, String errcode) {
        Map<String, String> eventMap = new HashMap();
        eventMap.put("url", url);
        eventMap.put("errCode", errcode);
        eventMap.put("Event", eventname);
        reportEventMap(event, eventMap);
    }

    /**
     * Sends nothing in the overseas environment. Otherwise it sends the event id with the name as
     * the Event attribute and logs the pair.
     */
    public void reportEvent(String event, String eventname) {
        // 外网版本不添加友盟统计
        if (!ServerConfig.isOverseasEnv()) {
            Map<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("Event", eventname);
            reportEventMap(event, eventMap);
            AppLog.info(TAG, "umeng report ==> evtId: " + event + ", event: " + eventname);
        }
    }

    /**
     * The single point where events reach MobclickAgent. Every report method funnels into this
     * call with the application context.
     */
    public void reportEventMap(String evtId, Map map) {
        MobclickAgent.onEvent(IMOApp.super.getApplicationContext(), evtId, map);
    }

    /**
     * Sleeps the calling thread for 5 seconds only when IS_TEST is set. An interruption during the
     * sleep is printed and the method returns early.
     */
    public void pauseForDebug() {
        if (IS_TEST) {
            try {
                Thread.currentThread();
                Thread.sleep(5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendFinishAction() {
        Intent intent = new Intent("action_finish");
        sendBroadcast(intent);
    }


    /**
     * 打印内存信息
     *
     * @param memoryInfo
     */
    public void logMemoryInfo(ActivityManager.MemoryInfo memoryInfo) {
        // availMem and threshold are bytes, so a shift by 20 gives megabytes. The per-process
        // Debug values are kilobytes, so a shift by 10 gives megabytes, and each result is rounded
        // down.
        AppLog.info(TAG, "运行程序最大内存为:" + FileSizeFormatter.formatSize(Runtime.getRuntime().maxMemory()));
        AppLog.info(TAG, "系统剩余内存:" + (memoryInfo.availMem >> 20) + "M");
        AppLog.info(TAG, "系统处于低内存运行?：" + memoryInfo.lowMemory);
        AppLog.info(TAG, "系统剩余内存<" + (memoryInfo.threshold >> 20) + "M时就看成低内存运行");
        int procesId[] = {android.os.Process.myPid()};
        // Uses activityManager without a check, so onTrimMemory must have fetched it before this
        // is called.
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(procesId);
        for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
            AppLog.info(TAG, "TotalPrivateDirty: " + (pidMemoryInfo.getTotalPrivateDirty() >> 10) + "M");
            AppLog.info(TAG, "TotalPss: " + (pidMemoryInfo.getTotalPss() >> 10) + "M");
            AppLog.info(TAG, "TotalSharedDirty: " + (pidMemoryInfo.getTotalSharedDirty() >> 10) + "M");
        }
    }


    /**
     * Uses reflection to call AsyncTask's hidden setDefaultExecutor and installs a SerialExecutor.
     * getDeclaredMethod throws rather than returning null when the method is absent, and every
     * failure is printed and leaves the default executor in place.
     */
    final void setDefaultAsyncExecutor() {
        try {
            Method method = AsyncTask.class.getDeclaredMethod("setDefaultExecutor", Executor.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(null, new SerialExecutor(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the process name by pid in the running-process list. It returns null when the list is
     * null or the pid is not found.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                AppLog.info(TAG, "getProcessName end");
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Starts from the welcome screen's class name, which is used in every environment. A recorded
     * current activity overrides it with that activity's class name.
     */
    public String getLastActivityClassName() {
        // The default is the welcome screen (in the overseas environment too); a known current
        // activity overrides it.
        String classname = WelcomeActivity.class.getName();
        if (ServerConfig.isOverseasEnv()) {
            classname = WelcomeActivity.class.getName();
        }
        Activity activity = IMOApp.getInstance().getCurrentActivity();
        if (activity != null) {
            classname = activity.getClass().getName();
        }

        return classname;
    }

    /**
     * Opens the last recorded activity, or the welcome screen when there is none, with SINGLE_TOP
     * and CLEAR_TOP, so an existing instance is reused and the screens above it are closed.
     */
    public void goLastActivity(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppLog.info(TAG, "goLastActivity: -------->" + getLastActivityClassName());
        intent.setClassName(context, this.getLastActivityClassName());
        context.startActivity(intent);
    }

    /**
     * Returns the UMENG_CHANNEL manifest meta-data. It returns null when the key is absent, and an
     * empty string when the lookup throws, for example when there is no meta-data at all.
     */
    public String getUmengChannel() {
        String UMENG_CHANNEL = "";
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            UMENG_CHANNEL = info.metaData.getString("UMENG_CHANNEL");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return UMENG_CHANNEL;
    }

    /**
     * pauseWork, resumeWork and stopWork each trigger one AppService worker, and each does nothing
     * while AppService has no instance.
     */
    public void pauseWork() {
        if (AppService.getInstance() != null) {
            AppService.getInstance().triggerWorker();
        }
    }

    public void resumeWork() {
        if (AppService.getInstance() != null) {
            AppService.getInstance().triggerHttpWorker();
        }
    }

    public void stopWork() {
        if (AppService.getInstance() != null) {
            AppService.getInstance().triggerRetryableWorker();
        }
    }

    /**
     * 加载本地缓存
     *
     * @return
     */
    public boolean loadLocalCacheOnStart() {
        // Goes through getInstance rather than this. Both are the same object once onCreate has
        // run.
        boolean result = getInstance().loadLocalCache();
        AppLog.info("IMOApp", "bHasLocalCache:" + result);
        return result;
    }

    /**
     * 从数据库预加载登录相关数据
     *
     * @return
     */
    public boolean preLoadDataFromDb() {
        // Synchronized on the app object, so two callers cannot preload at once. It needs a loaded
        // cache with a non-zero timestamp and a login id above 0. Otherwise, or when a load step
        // throws, it returns false.
        AppLog.info("IMOApp", "preLoadDataFromDb, isLoadLocalCache:" + localCacheLoaded);
        synchronized (this) {
            if (this.hasLocalCache()) {
                if (NetworkConstants.loginUserId > 0) {
                    // The connection type is 1 for a user outside a company and 0 inside one. It
                    // is set before the database storage and the paths are prepared.
                    if (!getCorpManager().isInCorp()) {
                        ServerConfig.setConnTypeRaw(1);
                    } else {
                        ServerConfig.setConnTypeRaw(0);
                    }

                    this.initDbStorage();
                    LoginUtil.logoutWithCid(NetworkConstants.loginUserId);

                    try {
                        // Storage paths are refreshed before any list loads. The recent list loads
                        // before the settings reset, and contact ids load last. The method returns
                        // true only when all four steps finish.
                        FileStorage.refreshPaths();
                        getRecentContactManager().loadRecentList();
                        getSettingsManager().reset();
                        getRecentContactManager().loadContactIds();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return false;
        }
    }

    /**
     * Acts only when a user id is known and the data engine is disconnected. It turns automatic
     * reconnect off before starting a lite login, and any exception is logged, not thrown.
     */
    public void reconnectIfDisconnected() {
        boolean imOffline = DataEngine.getInstance().getLogicStatus() == DataEngine.ConnectionStatus.DISCONNECTED;
        if (NetworkConstants.loginUserId > 0 && imOffline) {
            getConnectLogic().setReconnectEnabled(false);
            try {
                getConnectLogic().startLiteLogin(false);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

    }

    /**
     * Returns null when the app is not created yet, when the name is null or empty, when there is
     * no package manager or meta-data, or when the package lookup fails. Otherwise it returns the
     * value converted with String.valueOf.
     */
    public static String getMetaDataValue(final String name) {
        PackageManager pm;
        if (getInstance() == null || TextUtils.isEmpty(name)
                || ((pm = getInstance().getPackageManager()) == null)) {
            return null;
        }

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(getInstance()
                    .getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return String.valueOf(appInfo.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }
}
