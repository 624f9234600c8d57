/*
 * Base fragment activity that ties each screen into app-wide bookkeeping. On creation it registers
 * with the application object and binds a force-exit event, which posts a message to the UI
 * handler that finishes the activity. Messages with ids at or above a base id are handled here,
 * lower ids go to a subclass hook, and nothing is handled once the activity is finishing. Start
 * and stop keep a global count of visible activities; when it drops to zero the app is flagged
 * loggedIn and notice targets are cleared, and resume reverses that.
 */
package com.elretor.templus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.util.LogFactory;
import com.elretor.util.NoticeManager;
import com.elretor.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class FragmentBaseActivity extends FragmentActivity {
    /**
     * Base ids start at nBaseMsgId so subclasses can use any smaller what value without colliding
     * with them.
     */
    private static class MyMsgId {
        public final static int nBaseMsgId = 100000;
        public final static int nAppForceExit = nBaseMsgId + 1;
    }

    /**
     * Taken from the "intentType" extra, keeping its default of 0 when the extra is missing.
     */
    private int intentType;

    protected Handler basehandler = new Handler() {
        @SuppressLint("HandlerLeak")
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                if (msg.what >= MyMsgId.nBaseMsgId) {
                    handleBaseIntrestedMsg(msg);
                } else {
                    MyHandleMsg(msg);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration and event binding are skipped entirely when reStartProgram returns true.
        if (!IMOApp.getApp().reStartProgram(this)) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intentType = bundle.getInt("intentType", intentType);
            }
            IMOApp.getApp().addAbsBaseActivity(this);
            IMOApp.getApp().evt_onAppForceExit.Bind(this, "onAppForceExit");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the decrement in onStop, so the count reaches 0 only when no such activity
        // is started.
        Globe.showActivityCount++;
    }

    public void onAppForceExit() {
        // Ensures a handler exists before a message is obtained from it.
        InitUIHandler();
        getMyUIHandler().obtainMessage(MyMsgId.nAppForceExit).sendToTarget();
    }

    private void handleBaseIntrestedMsg(Message msg) {
        switch (msg.what) {
            case MyMsgId.nAppForceExit:
                finish();
                break;
            default:
                assert (false);
                break;
        }
    }

    /**
     * Handles messages below the base message id; subclasses override it.
     */
    protected void MyHandleMsg(Message msg) {
    }

    public Handler getMyUIHandler() {
        if (basehandler == null) {
            InitUIHandler();
        }
        return basehandler;
    }

    public void InitUIHandler() {
        // Builds a replacement only when the field is null, with the same dispatch rules as the
        // field initializer.
        if (basehandler == null) {
            basehandler = new Handler() {
                @SuppressLint("HandlerLeak")
				@Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (!FragmentBaseActivity.this.isFinishing()) {
                        if (msg.what >= MyMsgId.nBaseMsgId) {
                            handleBaseIntrestedMsg(msg);
                        } else {
                            MyHandleMsg(msg);
                        }
                    }
                }
            };
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogFactory.e("FragmentBaseActivity.onPause", toString());
        MobclickAgent.onPause(FragmentBaseActivity.this);
        JPushInterface.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Globe.showActivityCount--;
        // Example: the last visible activity stopping (count 1 to 0), with the app not exiting and
        // the hook returning true, sets loggedIn and clears notice targets.
        if ((Globe.showActivityCount == 0) && (!IMOApp.getApp().isAppExit()) && needSendRecoverNotice()) {
            IMOApp.getApp().loggedIn = true;
            NoticeManager.clearAtTargets();
        }

        // Toasts stay off while loggedIn is true; onResume turns them back on.
        if (IMOApp.getApp().loggedIn)
            ToastUtil.enabled = false;
    }

    @Override
    protected void onResume() {
        LogFactory.e("AbsBaseActivity.onResume", toString());
        MobclickAgent.onResume(this);
        ToastUtil.enabled = true;
        IMOApp.getApp().setLastActivity(this);
        IMOApp.getApp().loggedIn = false;
        super.onResume();
        NoticeManager.clearAll(this);
        JPushInterface.onResume(this);
    }

    /**
     * Subclasses return false to skip the zero-count handling in onStop.
     */
    protected boolean needSendRecoverNotice() {
        return true;
    }
}
