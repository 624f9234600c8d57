/*
 * Base activity that registers itself with the app object when created, tracks how many activities
 * are visible, and applies slide transitions when starting other activities or finishing. A
 * Handler created with the activity delivers messages on the looper of the creating thread: ids of
 * 100000 and above go to the base handling, where a force-exit id finishes the activity, and lower
 * ids go to MyHandleMsg for subclasses. onAppForceExit is registered with the app's force-exit
 * event by passing its name as a string, and it posts a message instead of finishing directly.
 * onStart and onStop keep a global visible-activity count, and onStop acts when that count reaches
 * zero; onResume undoes those effects.
 */
package com.elretor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.elretor.R;
import com.elretor.corp.CorpManager;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.util.LogFactory;
import com.elretor.util.NoticeManager;
import com.elretor.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class FragmentBaseActivity extends FragmentActivity {
    private int intentType;
    public static final int ACTIVITY_ANIM_RIGHT_IN_LEFT_OUT = 1;
    public static final int ACTIVITY_ANIM_RIGHT_OUT_LEFT_IN = 2;
    public static final String finish_enterAnim = "finish_enterAnim";
    public static final String finish_exitAnim = "finish_exitAnim";
    /**
     * 1 (ACTIVITY_ANIM_RIGHT_IN_LEFT_OUT) picks the right-in/left-out slide in startActivity; any
     * other value picks left-in/right-out.
     */
    private int start_anim = 1;
    /**
     * Defaults to 2, so finish slides left-in/right-out unless the activity's own intent supplies
     * enter and exit animations.
     */
    private int finish_anim = 2;
    private boolean isAcivityAnima = true;
    /**
     * Set at construction, so the null checks in InitUIHandler and getMyUIHandler normally find it
     * already present.
     */
    protected Handler basehandler = new Handler() {
        @Override
        @SuppressLint({"HandlerLeak"})
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!FragmentBaseActivity.this.isFinishing()) {
                // Ids of 100000 and above are reserved for MyMsgId. Subclass message ids must stay
                // below that value to reach MyHandleMsg.
                if (msg.what >= MyMsgId.nBaseMsgId) {
                    FragmentBaseActivity.this.handleBaseIntrestedMsg(msg);
                } else {
                    FragmentBaseActivity.this.MyHandleMsg(msg);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When reStartProgram returns true, the rest of setup is skipped, so the activity is
        // neither added to the app's list nor registered for force exit.
        if (!IMOApp.getApp().reStartProgram(this)) {
            InitUIHandler();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The current field is the default, so intentType stays 0 when the extra is
                // absent.
                this.intentType = bundle.getInt("intentType", this.intentType);
            }
            IMOApp.getApp().addAbsBaseActivity(this);
            // Paired with the unregister in onDestroy; a missing unregister would leave the event
            // referring to a destroyed activity.
            IMOApp.getApp().evt_onAppForceExit.register(this, "onAppForceExit");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the decrement in onStop. Example: when A starts B, B.onStart raises the
        // count to 2 and A.onStop lowers it to 1, so the zero branch does not run.
        Globe.showActivityCount++;
    }

    public void onAppForceExit() {
        InitUIHandler();
        // Posting message 100001 routes it through handleBaseIntrestedMsg, which calls finish only
        // if the activity is not already finishing.
        getMyUIHandler().obtainMessage(MyMsgId.nAppForceExit).sendToTarget();
    }

    private void handleBaseIntrestedMsg(Message msg) {
        switch (msg.what) {
            case MyMsgId.nAppForceExit /* 100001 */:
                finish();
                return;
            default:
                // Only nAppForceExit is expected here. The assert fires only when assertions are
                // enabled; otherwise unknown base ids are ignored.
                assert false;
                return;
        }
    }

    public Handler getMyUIHandler() {
        if (this.basehandler == null) {
            InitUIHandler();
        }
        return this.basehandler;
    }

    public void InitUIHandler() {
        if (this.basehandler == null) {
            this.basehandler = new Handler() {
                @Override
                @SuppressLint({"HandlerLeak"})
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (!FragmentBaseActivity.this.isFinishing()) {
                        if (msg.what >= MyMsgId.nBaseMsgId) {
                            FragmentBaseActivity.this.handleBaseIntrestedMsg(msg);
                        } else {
                            FragmentBaseActivity.this.MyHandleMsg(msg);
                        }
                    }
                }
            };
        }
    }

    /**
     * Empty hook for message ids below 100000; subclasses override it to handle their own
     * messages.
     */
    protected void MyHandleMsg(Message msg) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogFactory.e("FragmentBaseActivity.onPause", toString());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Globe.showActivityCount--;
        // Runs only when the last visible activity stops, the app is not exiting, and the subclass
        // has not overridden needSendRecoverNotice to return false.
        if (Globe.showActivityCount == 0 && !IMOApp.getApp().isAppExit() && needSendRecoverNotice()) {
            IMOApp.getApp().loggedIn = true;
            NoticeManager.clearAtTargets();
        }
        // Toasts stay disabled while loggedIn is true. onResume sets loggedIn back to false and
        // re-enables toasts.
        if (IMOApp.getApp().loggedIn) {
            ToastUtil.enabled = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IMOApp.getApp().evt_onAppForceExit.unregister(this);
        IMOApp.getApp().removeActivity(this);
    }

    @Override
    protected void onResume() {
        LogFactory.e("AbsBaseActivity.onResume", toString());
        MobclickAgent.onResume(this);
        ToastUtil.enabled = true;
        IMOApp.getApp().setLastActivity(this);
        // These flags are reset before super.onResume, so they are already current when onResume
        // continues.
        IMOApp.getApp().loggedIn = false;
        super.onResume();
        NoticeManager.clearAll(this);
        CorpManager cm = IMOApp.getApp().getCorpManager();
        // Any resumed activity opens a pending mode switch, so the switch appears on whichever
        // screen comes to the front.
        if (cm.isModeSwitchPending()) {
            cm.openModeSwitch();
        }
    }

    /**
     * Subclasses return false to skip the loggedIn and clearAtTargets step when the visible count
     * reaches zero.
     */
    protected boolean needSendRecoverNotice() {
        return true;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is overridden after super.startActivity, because
        // overridePendingTransition applies to the transition just requested.
        if (isAcivityAnima()) {
            // A caller can choose the transition through the start_enterAnim and start_exitAnim
            // extras; -1 means the extra is absent, so start_anim decides.
            int enter = intent.getIntExtra("start_enterAnim", -1);
            int exit = intent.getIntExtra("start_exitAnim", -1);
            if (enter != -1) {
                overridePendingTransition(enter, exit);
            } else if (this.start_anim == 1) {
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            } else {
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (isAcivityAnima()) {
            // Reads the intent that launched this activity, so the launching code can set
            // finish_enterAnim and finish_exitAnim to control the closing transition.
            Intent intent = getIntent();
            int enter = intent.getIntExtra(finish_enterAnim, -1);
            int exit = intent.getIntExtra(finish_exitAnim, -1);
            if (enter != -1) {
                overridePendingTransition(enter, exit);
            } else if (this.finish_anim == 1) {
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            } else {
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
            }
        }
    }

    public boolean isAcivityAnima() {
        return this.isAcivityAnima;
    }

    public void setAcivityAnima(boolean isAcivityAnima) {
        this.isAcivityAnima = isAcivityAnima;
    }

    private static class MyMsgId {
        public static final int nBaseMsgId = 100000;
        public static final int nAppForceExit = 100001;
    }
}
