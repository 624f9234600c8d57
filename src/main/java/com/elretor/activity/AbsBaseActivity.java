package com.elretor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.elretor.R;
import com.elretor.corp.CorpManager;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.NoticeManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.TitleBar;
import com.elretor.view.WaitingDialog2;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of most screens. It puts the subclass layout inside base_activity (a title bar and a
 * content stub), registers with IMOApp, routes handler messages (what of 100000 or more to
 * handleBaseIntrestedMsg, lower to MyHandleMsg), and runs the subclass hooks in this order:
 * installViews, registerEvents, bindEvents on create; unBindEvents, unRegisterEvents, dispose on
 * destroy.
 */
public abstract class AbsBaseActivity extends FragmentActivity implements WaitingDialogHost
{
	public static final int ACTIVITY_ANIM_RIGHT_IN_LEFT_OUT = 1;
	public static final int ACTIVITY_ANIM_RIGHT_OUT_LEFT_IN = 2;

	public int defaultRequestCode = 101;
	/** finish state of a chat opened from another screen: leave the chat back to that screen, keeping the draft */
	public static final int activityGoBackAndSaveDraft = 102;

	private ViewStub contentStub;

	private View contentView;

	private int startAnimType = ACTIVITY_ANIM_RIGHT_IN_LEFT_OUT;

	private int finishAnimType = ACTIVITY_ANIM_RIGHT_OUT_LEFT_IN;

	private boolean isAcivityAnima = true;

	public TitleBar mTitleBar;

	public Context mContext;

	protected Resources resources;

	protected String userName;

	protected int intentType = 0;

	protected Handler basehandler = new BaseActivityHandler(this);

	protected WaitingDialog2 dialog = null;

	private Runnable hideDialogTask = new BaseHideWaitDialogTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		AppLog.logError("AbsBaseActivity.onCreate", toString());
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			intentType = bundle.getInt("intentType", intentType);
		}
		if (needRegister())
		{
			IMOApp.getInstance().addActivity(this);
		}
		// onAppForceExit is called back by its method name.
		IMOApp.getInstance().taskExecutor.register(this, "onAppForceExit");

		InitUIHandler();
		initBaseViews();

		installViews();
		registerEvents();
		bindEvents();
	}

	private void initBaseViews()
	{
		this.mContext = this;
		this.resources = getResources();
		UserProfileItem user = IMOApp.getInstance().getUserManager()
				.getUserProfile(NetworkConstants.currentUid, NetworkConstants.currentCid);
		this.userName = user == null ? "" : user.getName();
		// super is called so the base frame is set directly, bypassing the stub logic below.
		super.setContentView(R.layout.base_activity);
		this.mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		this.contentStub = (ViewStub) findViewById(R.id.content);
	}

	/**
	 * The first call inflates the layout into the content stub, filling the parent. Later calls
	 * shrink the first content view to wrap_content and append the new layout to R.id.ll_root.
	 */
	@Override
	public void setContentView(int layoutResID)
	{
		if (this.contentStub == null)
		{
			super.setContentView(layoutResID);
			return;
		}
		if (this.contentView == null)
		{
			this.contentStub.setLayoutResource(layoutResID);
			this.contentStub.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			this.contentView = this.contentStub.inflate();
		}
		else
		{
			contentStub.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ViewGroup.LayoutParams params = this.contentView.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			this.contentView.setLayoutParams(params);
			LayoutInflater.from(this).inflate(layoutResID,
					(ViewGroup) findViewById(R.id.ll_root));
		}
	}

	protected abstract void installViews();

	protected abstract void registerEvents();

	protected void bindEvents() {}

	protected void unBindEvents() {}

	protected void unRegisterEvents() {}

	protected void dispose() {}

	protected void MyHandleMsg(Message msg) {}

	public int getIntentType()
	{
		return this.intentType;
	}

	/**
	 * Stays public and without arguments because onCreate subscribes it by method name.
	 */
	public void onAppForceExit()
	{
		InitUIHandler();
		getMyUIHandler().obtainMessage(MyMsgId.nAppForceExit).sendToTarget();
	}

	public void onShake() {}

	/**
	 * Subclasses return false so that stopping never marks the app as backgrounded.
	 */
	protected boolean needSendRecoverNotice()
	{
		return true;
	}

	/**
	 * Subclasses return false to stay out of the app's activity list.
	 */
	protected boolean needRegister()
	{
		return true;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Counts the activities started but not yet stopped; paired with the decrement in onStop.
		LocalCache.retryCount++;
	}

	@Override
	protected void onPause()
	{
		AppLog.logError("AbsBaseActivity.onPause", toString());
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		screenStopped(needSendRecoverNotice());
	}

	/**
	 * A started screen stops (paired with the count in onStart). The app counts as backgrounded only
	 * when the last started screen stops, the session is inactive, and the screen allows it.
	 */
	public static void screenStopped(boolean mayEnterBackground)
	{
		LocalCache.retryCount--;
		if ((LocalCache.retryCount == 0) && (!IMOApp.getInstance().isSessionActive()) && mayEnterBackground)
		{
			IMOApp.getInstance().loggedIn = true;
			NoticeManager.clearAtTargets();
		}
		if (IMOApp.getInstance().loggedIn)
		{
			// Toasts stay off while backgrounded. onResume turns them back on.
			ToastUtil.enabled = false;
		}
	}

	@Override
	protected void onResume()
	{
		AppLog.logError("AbsBaseActivity.onResume", toString());
		MobclickAgent.onResume(this);
		ToastUtil.enabled = true;
		IMOApp.getInstance().setCurrentActivity(this);
		IMOApp.getInstance().loggedIn = false;
		super.onResume();
		NoticeManager.clearAll(this);

		CorpManager manager = IMOApp.getInstance().getCorpManager();
		if (manager.isModeSwitchPending())
		{
			manager.openModeSwitch();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AppLog.logError("AbsBaseActivity.onDestroy", toString());
		IMOApp.getInstance().taskExecutor.unregister(this);

		unBindEvents();
		unRegisterEvents();
		if (needRegister())
		{
			IMOApp.getInstance().removeActivity(this);
		}
		if (this.basehandler != null)
		{
			// A null token removes every pending callback and message.
			this.basehandler.removeCallbacksAndMessages(null);
		}
		if (this.dialog != null)
		{
			this.dialog.dismiss();
			this.dialog = null;
		}
		dispose();
		if (mTitleBar != null)
		{
			mTitleBar.releaseViews();
		}
		mTitleBar = null;
		contentStub = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Once finishing, key presses are consumed.
		return isFinishing() ? true : super.onKeyDown(keyCode, event);
	}

	public void InitUIHandler()
	{
		if (this.basehandler == null)
		{
			this.basehandler = new BaseActivityLooperHandler(this, Looper.getMainLooper());
		}
	}

	/**
	 * Creates the handler on demand if it is null.
	 */
	public Handler getMyUIHandler()
	{
		if (this.basehandler == null)
		{
			InitUIHandler();
		}
		return this.basehandler;
	}

	/**
	 * Only code 100001 (forced exit: finish) is handled.
	 */
	void handleBaseIntrestedMsg(Message msg)
	{
		switch (msg.what)
		{
		case MyMsgId.nAppForceExit:
			finish();
			break;
		default:
			assert false;
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		if (isAcivityAnima())
		{
			Intent intent = getIntent();
			int enter = intent.getIntExtra("finish_enterAnim", -1);
			int exit = intent.getIntExtra("finish_exitAnim", -1);
			if (enter != -1)
			{
				overridePendingTransition(enter, exit);
			}
			else if (this.finishAnimType == ACTIVITY_ANIM_RIGHT_IN_LEFT_OUT)
			{
				overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			}
			else
			{
				overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
			}
		}
	}

	/** startActivity(Intent) comes through here too, with request code -1, so its transition is set here. */
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
		if (isAcivityAnima())
		{
			int enter = intent.getIntExtra("start_enterAnim", -1);
			int exit = intent.getIntExtra("start_exitAnim", -1);
			if (enter != -1)
			{
				overridePendingTransition(enter, exit);
			}
			else if (this.startAnimType == ACTIVITY_ANIM_RIGHT_IN_LEFT_OUT)
			{
				overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			}
			else
			{
				overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
			}
		}
	}

	public boolean isAcivityAnima()
	{
		return this.isAcivityAnima;
	}

	public void setAcivityAnima(boolean isAcivityAnima)
	{
		this.isAcivityAnima = isAcivityAnima;
	}

	/**
	 * Both dialog calls post to the UI thread, so any thread may call them. They do nothing once
	 * the activity is finishing.
	 */
	@Override
	public void ShowWaitingDialog(String msg)
	{
		if (!isFinishing())
		{
			runOnUiThread(new BaseWaitingDialogTask(this, msg));
		}
	}

	@Override
	public void HideWaitingDialog()
	{
		if (!isFinishing())
		{
			runOnUiThread(hideDialogTask);
		}
	}

	/**
	 * Dismisses the waiting dialog at once; must run on the UI thread.
	 */
	public void HideWaitDialog()
	{
		if (this.dialog != null)
		{
			this.dialog.dismiss();
			this.dialog = null;
		}
	}

	/**
	 * Replaces the waiting dialog's text with the result (title, then the detail on a new line
	 * when given) and hides the spinner; must run on the UI thread.
	 */
	public void ChangeWaitingDlgContent(String title, String detail)
	{
		if (this.dialog != null)
		{
			String text = title == null ? "" : title;
			if (detail != null && detail.length() > 0)
			{
				text = text + "\n" + detail;
			}
			this.dialog.setProgressVisibility(View.GONE);
			this.dialog.setMessage(text);
		}
	}

	/**
	 * Hides the waiting dialog after the given number of milliseconds.
	 */
	public void HideWaitDlgDelayed(int delayMillis)
	{
		getMyUIHandler().postDelayed(hideDialogTask, delayMillis);
	}

	public void setIntentType(int intentType)
	{
		this.intentType = intentType;
	}

	/**
	 * intentType 1: the screen was opened to forward a message.
	 */
	public boolean isForWard()
	{
		return this.intentType == 1;
	}

	/**
	 * intentType 2: the screen was opened to share content from another app.
	 */
	public boolean isShared()
	{
		return this.intentType == 2;
	}

	/**
	 * 1: right in, left out; 2: left in, right out.
	 */
	public void setStartActivityAnimMode(int mode)
	{
		this.startAnimType = mode;
	}

	/**
	 * Turns off the start and finish transitions of this screen.
	 */
	public void cancleActivityAnimation()
	{
		this.isAcivityAnima = false;
	}

	/**
	 * Ids from 100000 up are reserved for this base class; subclasses keep theirs below.
	 */
	private static class MyMsgId
	{
		public static final int nBaseMsgId = 100000;
		public static final int nAppForceExit = 100001;
	}
}
