package com.elretor.module;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.activity.WaitingDialogHost;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.config.UserSettingFragment;
import com.elretor.module.dialogue.recent.RecentContactFragment;
import com.elretor.module.phonebook.PhoneBookFragment;
import com.elretor.module.workbench.WorkBenchFragment;
import com.elretor.task2.CallbackRegistry;
import com.elretor.templus.ui.MainTaskListFragment;
import com.elretor.util.AppLog;
import com.elretor.util.NoticeManager;
import com.elretor.util.TaskManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.BottomBar;
import com.elretor.view.WaitingDialog2;

/**
 * The main screen: a bottom bar of five tabs, each showing one fragment
 * (0 messages, 1 tasks, 2 workbench, 3 phone book, 4 me).
 */
public class MainActivityGroup extends FragmentActivity implements TabSwitcher, WaitingDialogHost {

    public static final String TAG = "MainActivityGroup";

    /** Tab shown now; kept across launches so the group reopens on the same tab. */
    public static int currentTabIndex = 0;

    /** Passed on as "intentType" by the screens opened from the tabs. */
    public static int intentType = 0;

    private static MainActivityGroup instance;

    BottomBar bottomBar;
    final List<Fragment> fragments = new ArrayList<Fragment>();
    final Handler handler = new MainGroupHandler(this);
    WaitingDialog2 waitingDialog;
    private Fragment currentFragment;
    private final List<TabRepeatCallback> tabListeners = new ArrayList<TabRepeatCallback>();

    /**
     * Told when the user taps the tab that is already selected.
     */
    public interface TabRepeatCallback {
        void onTabRepeatClick(int tab);
    }

    public static void launch(Context ctx) {
        Intent intent = new Intent(ctx, MainActivityGroup.class);
        intent.putExtra("index", currentTabIndex);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public static void goMainActivity(Context ctx) {
        IMOApp.getInstance().goMainActivity(ctx);
    }

    public static MainActivityGroup getInstance() {
        return instance;
    }

    public static int getCurrentTab() {
        return currentTabIndex;
    }

    public static int getCurrentIndex() {
        return currentTabIndex;
    }

    public static void setCurrentTab(int index) {
        currentTabIndex = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.logError(TAG, "onCreate " + this);
        super.onCreate(savedInstanceState);
        instance = this;
        IMOApp.getInstance().addActivity(this);
        setContentView(R.layout.main_activity_group);
        bottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);

        fragments.add(new RecentContactFragment());
        fragments.add(new MainTaskListFragment());
        fragments.add(new WorkBenchFragment());
        fragments.add(new PhoneBookFragment());
        fragments.add(new UserSettingFragment());

        bottomBar.refreshTabs();
        bottomBar.setBottomBarListener(new TabClickListener(this));

        IMOApp.getInstance().getBottomBarManager().dispatcher.bind(this, "onBottomCountChanged");
        IMOApp.getInstance().getMsgMultiFuncManager().assistJoinEvent.bind(this, "onAssistJoin");
        CallbackRegistry.getInstance().connTypeChanged.bind(this, "onConnTypeChanged");

        switchTab(readTabIndex(getIntent()));
        TaskManager.getInstance().submitTask(new WorkMeetingLoadTask(this, TaskManager.getInstance()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        switchTab(readTabIndex(intent));
        TaskManager.getInstance().submitTask(new WorkMeetingLoadTask(this, TaskManager.getInstance()));
    }

    private int readTabIndex(Intent intent) {
        int index = intent == null ? currentTabIndex : intent.getIntExtra("index", currentTabIndex);
        if (index < 0 || index >= fragments.size()) {
            index = 0;
        }
        return index;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Counted with the other screens, as AbsBaseActivity does; paired with the decrement in onStop.
        LocalCache.retryCount++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToastUtil.enabled = true;
        IMOApp.getInstance().setCurrentActivity(this);
        IMOApp.getInstance().loggedIn = false;
        NoticeManager.clearAll(this);
        new WorkBenchCountTask(this).execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        AbsBaseActivity.screenStopped(true);
    }

    @Override
    protected void onDestroy() {
        IMOApp.getInstance().getBottomBarManager().dispatcher.unbind(this);
        IMOApp.getInstance().getMsgMultiFuncManager().assistJoinEvent.unbind(this);
        CallbackRegistry.getInstance().connTypeChanged.unbind(this);
        handler.removeCallbacksAndMessages(null);
        dismissWaitingDialog();
        IMOApp.getInstance().removeActivity(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Back goes to the current tab first; AbsBaseFragment sends the app to the background.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentFragment instanceof AbsBaseFragment
                && ((AbsBaseFragment) currentFragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the fragment of a tab and hides the one shown before; each fragment is added once.
     */
    void switchFragment(Fragment target) {
        if (target == null || target == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.main_fragment_container, target);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = target;
    }

    @Override
    public void switchTab(int index) {
        currentTabIndex = index;
        switchFragment(fragments.get(index));
        onTabSelected(index);
    }

    void onTabSelected(int index) {
        if (bottomBar != null) {
            bottomBar.setCurPos(index);
        }
    }

    void onTabReselected(int index) {
        for (TabRepeatCallback listener : new ArrayList<TabRepeatCallback>(tabListeners)) {
            listener.onTabRepeatClick(index);
        }
    }

    public void addTabListener(TabRepeatCallback listener) {
        if (!tabListeners.contains(listener)) {
            tabListeners.add(listener);
        }
    }

    public void setTabRepeatListener(TabRepeatCallback listener) {
        addTabListener(listener);
    }

    /**
     * Bound to BottomBarCounts.dispatcher: (type, count) for one badge.
     */
    public void onBottomCountChanged(Integer type, Integer count) {
        handler.post(new BadgeCountUpdater(this, type, count));
    }

    /**
     * Bound to AppMsgManager.assistJoinEvent: someone asked me to help colleagues join the company.
     */
    public void onAssistJoin(String inviterName, String corpName) {
        handler.post(new AssistJoinDialogRunnable(this, inviterName, corpName));
    }

    public void showWaitingDialog(String message) {
        handler.post(new ShowDialogRunnable(this, message));
    }

    @Override
    public void ShowWaitingDialog(String msg) {
        showWaitingDialog(msg);
    }

    @Override
    public void HideWaitingDialog() {
        handler.post(new Runnable() {
            public void run() {
                dismissWaitingDialog();
            }
        });
    }

    private void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    /**
     * Redraws the bar for the current mode and tab.
     */
    void refresh() {
        if (bottomBar != null) {
            bottomBar.updateMode();
            bottomBar.setCurPos(currentTabIndex);
        }
    }

    /**
     * Bound to CallbackRegistry.connTypeChanged: the org/personal mode changed, so the bar is
     * redrawn for the new mode.
     */
    public void onConnTypeChanged(Object type, Object oldType) {
        handler.post(new ActivityRefreshRunnable(this));
    }

    /**
     * Closes the other screens, then this one (message 5).
     */
    void finishActivityDelayed() {
        IMOApp.getInstance().finishAllActivities();
        handler.sendEmptyMessageDelayed(5, 300);
    }
}
