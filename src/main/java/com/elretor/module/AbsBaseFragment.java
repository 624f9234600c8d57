/*
 * Base fragment that runs a fixed setup sequence in onCreate, records its lifecycle in a
 * LifecycleState field and queues work through a Handler. Message codes below 100000 go to the
 * subclass's onHandleMessage; codes 100001 to 100003 finish the activity, show the waiting dialog
 * or hide it. A subclass must call setContentLayout before onCreateView, because that method only
 * returns the view it stored. Hiding and showing the fragment reuse the pause and resume paths.
 * onDestroy drops the view, clears queued messages and closes the dialog.
 */
package com.elretor.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretor.activity.WaitingDialogHost;
import com.elretor.corp.CorpManager;
import com.elretor.global.IMOApp;
import com.elretor.module.attendance.ShakeCheckInActivity;
import com.elretor.module.login.LoginActivity;
import com.elretor.util.AppLog;
import com.elretor.util.DialogUtils;
import com.elretor.util.NoticeManager;
import com.elretor.view.WaitingDialog2;
import com.cyvabex.cloud.juslogin.LoginDelegate;
import com.umeng.analytics.MobclickAgent;

public abstract class AbsBaseFragment extends Fragment implements WaitingDialogHost {
    public Activity activity;

    /**
     * Set by each lifecycle callback; isStateResumed reads it.
     */
    protected LifecycleState state = LifecycleState.eNone;
    protected IMOApp app = IMOApp.getInstance();
    /**
     * Created with the fragment and bound to the looper of the thread that constructs it;
     * initHandler only replaces it if it becomes null.
     */
    protected Handler handler = new FragmentMessageHandler(this);
    /**
     * Keeps 0 unless the arguments carry "intentType".
     */
    private int intentType = 0;


    public final BroadcastReceiver receiver = null;
    public View contentView = null;
    /**
     * -1 means no layout, and setContentLayout then skips inflation.
     */
    public int contentLayoutId = -1;
    protected WaitingDialog2 waitingDialog = null;

    protected void setState(final LifecycleState state) {
        this.state = state;
    }

    protected boolean isStateResumed() {
        return state == LifecycleState.eResumed;
    }

    @Override
    public void onStart() {
        super.onStart();
        setState(LifecycleState.eStarted);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        AppLog.logError("AbsBaseFragment.onCreate()", this.toString());
        super.onCreate(savedInstanceState);
        // Initialize unless the fragment is being restored and the app has to restart
        if (savedInstanceState == null ||
                MainActivityGroup.getInstance() != null ||
                activity instanceof LoginActivity ||
                !IMOApp.getInstance().restartIfNeeded(activity)) {

            // Runs only when the restart check passes; if the app restarts, none of these hooks
            // run and state stays eNone. The order matters: initView must build the views before
            // setListeners and initData use them.
            setState(LifecycleState.eCreated);
            final Bundle args = getArguments();

            if (null != args) {
                intentType = args.getInt("intentType", intentType);
            }
            initSettings();
            initHandler();
            initView();
            setListeners();
            initData();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initSettings() {

    }

    public void setContentLayout(final int layout) {
        final long begin = System.currentTimeMillis();
        contentLayoutId = layout;
        if (contentLayoutId != -1) {
            // Inflated with no parent, so the root's layout params are not applied; the view is
            // handed back from onCreateView.
            contentView = LayoutInflater.from(activity).inflate(layout, null);
        }
        final long end = System.currentTimeMillis();
        AppLog.logError("AbsBaseFragment", "setContentView User Time" + (end - begin));
    }

    /**
     * Needs contentView, which is null before setContentLayout and after onDestroy.
     */
    public View findViewById(final int id) {
        return contentView.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Returns null when no layout was set, leaving the fragment without UI.
        return contentView;
    }

    @Override
    public void onPause() {
        AppLog.logError("AbsBaseFragment.onPause", this.toString());
        super.onPause();
        setState(LifecycleState.ePaused);
        MobclickAgent.onPageEnd("AbsBaseFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        setState(LifecycleState.eStopped);
        LoginDelegate.enterBackground();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing runs the full resume work and hiding runs onPause, so state and page
            // analytics follow visibility as well as the host's lifecycle.
            onFragmentResume();
        } else {
            onPause();
        }
    }

    public void onActivityResume() {

    }

    public void onFragmentResume() {
        final long begin = System.currentTimeMillis();
        super.onResume();
        MobclickAgent.onPageStart("AbsBaseFragment");
        AppLog.logError("AbsBaseFragment.onResume", this.toString());
        setState(LifecycleState.eResumed);
        NoticeManager.clearAll(IMOApp.getInstance());
        CorpManager corpManager = IMOApp.getInstance().getCorpManager();
        // A pending mode switch is opened on every visible resume until the manager clears it.
        if (corpManager.isModeSwitchPending()) {
            corpManager.openModeSwitch();
        }

        final long end = System.currentTimeMillis();
        AppLog.logError("AbsBaseFragment", "User Time" + (end - begin));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment gets only the onActivityResume hook and does not move to eResumed.
        if (isHidden()) {
            onActivityResume();
        } else {
            onFragmentResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setState(LifecycleState.eDestroyed);
        AppLog.logError("AbsBaseFragment.onDestroy", this.toString());

        // Cleared before releaseViews, so a subclass cannot use findViewById there.
        contentView = null;
        releaseViews();

        onCleanup();

        if(handler != null) {
            // A null token removes all pending messages and callbacks, so a queued dialog show
            // cannot run after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        // Done after the queue is cleared, so no queued message can open a new dialog afterwards.
        dismissWaitingDialog();
        releaseOthers();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLog.logError("AbsBaseFragment.onLowMemory", this.toString());
    }

    public void initHandler() {
        if(handler == null)
            handler = new MainLooperHandler(this, Looper.getMainLooper());
    }

    public Handler getHandler() {
        if(handler == null) initHandler();
        return handler;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected void onCleanup() {
    }

    protected void setListeners() {

    }

    protected void releaseViews() {

    }

    protected void releaseOthers() {

    }

    /**
     * These codes must match the constants in ShowWaitingDialog and HideWaitingDialog. Any other
     * code of 100000 or above falls to the assert, which does nothing unless assertions are
     * enabled.
     */
    void dispatchMessage(Message message) {
        final int MSG_FINISH = 100001;
        final int SHOW_WATTING_DIALOG = 100002;
        final int HIDE_WATTING_DIALOG = 100003;
        switch (message.what) {
            case MSG_FINISH:
                activity.finish();
                break;
            case SHOW_WATTING_DIALOG:
                // Closing the current dialog first keeps only one on screen; obj carries the title
                // string.
                dismissWaitingDialog();
                waitingDialog = new WaitingDialog2(activity, (String)message.obj);
                waitingDialog.setCanceledOnTouchOutside(false);
                waitingDialog.show();
                break;
            case HIDE_WATTING_DIALOG:
                dismissWaitingDialog();
                break;
            default:
                assert false;
        }
    }


    protected void onHandleMessage(Message message) {

    }

    public void onShake() {
    }

    protected void openShakeCheckIn() {
        Intent in = new Intent(activity, ShakeCheckInActivity.class);
        activity.startActivity(in);
    }

    @Override
    public void ShowWaitingDialog(String title) {
        final int SHOW_WATTING_DIALOG = 100002;
        // Does nothing when not attached or while being removed; the dialog is shown when the
        // handler processes the message.
        if(activity == null || isRemoving()) return;
        getHandler().obtainMessage(SHOW_WATTING_DIALOG, title).sendToTarget();
    }

    @Override
    public void HideWaitingDialog() {
        final int HIDE_WATTING_DIALOG = 100003;
        // Unlike the show path, this does not check activity.
        if(isRemoving()) return;
        getHandler().sendEmptyMessage(HIDE_WATTING_DIALOG);
    }

    public final void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    public enum LifecycleState {
        eNone, eCreated, eStarted, eResumed, ePaused, eStopped, eDestroyed
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back press, not on key repeats, and returns true to consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            IMOApp.getInstance().loggedIn = true;
            DialogUtils.clearAccount(activity);
            return true;
        }
        return false;
    }

    public void onTrimMemory(int level) {
        AppLog.logError("AbsBaseFragment", "onTrimMemory level------>:" + level);
    }

}
