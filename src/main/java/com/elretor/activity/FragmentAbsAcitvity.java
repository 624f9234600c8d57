/*
 * Base for fragment screens: onCreate registers the screen with the app singleton, builds a shared
 * title-bar layout and calls onSetupExtras, onInitViews and onInitData in that order, while
 * subclass layouts are inflated into a view stub. Messages posted to its handler reach
 * handleBaseMessage for codes 100000 and up and onHandleMessage otherwise. Starting and finishing
 * apply slide transitions unless the intent supplies its own. A waiting dialog is shown and hidden
 * by runnables on the UI thread, and onDestroy tears everything down through ordered subclass
 * hooks.
 */
package com.elretor.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public abstract class FragmentAbsAcitvity extends FragmentActivity implements WaitingDialogHost
{
	public int defaultRequestCode = 101;

	/**
	 * Stub in base_activity that receives the subclass layout; it is set in initViews and cleared
	 * in onDestroy.
	 */
	private ViewStub contentStub;
	
	/**
	 * Set by the first setContentView; once it is non-null, later calls add their layout under
	 * R.id.ll_root instead.
	 */
	private View contentView;

	// 1:右->左 其他:左->右
	private int startAnimType = 1;
	
	/**
	 * Any value other than 1 selects the left-in/right-out pair in finish, so the default 2 gives
	 * the reverse of the starting slide.
	 */
	private int finishAnimType = 2;
	
	protected IMOApp imoApp = IMOApp.getInstance();
	
	/**
	 * Found in initViews, and released and set to null in onDestroy.
	 */
	public TitleBar titleBar;

	/** This activity as a Context (for the screens' intents and dialogs). */
	protected Context mContext = this;

	/**
	 * Name from the profile for the current uid and cid, or a fixed not-logged-in label when no
	 * profile is found.
	 */
	protected String userName;

	protected String onlineText;

	protected Resources resources;
	
	/**
	 * Set to this in initViews; the waiting-dialog task builds its dialog from it.
	 */
	public Context context;

	/**
	 * Never changed in this class, so transitions in finish and startActivityForResult apply
	 * unless a subclass overrides isAnimationEnabled.
	 */
	private boolean animationEnabled = true;
	
	/**
	 * Read from the "intentType" extra in onCreate and onNewIntent; it keeps its previous value, 0
	 * at first, when there are no extras or no such key.
	 */
	private int intentType = 0;

	/**
	 * Created with the instance, so initHandler builds the main-looper handler only if this field
	 * has become null.
	 */
	protected Handler handler = new FragmentActivityHandler(this);
	
	public final BroadcastReceiver hideReceiver = null;
	
	/**
	 * Holds at most one dialog: the show task dismisses any existing one before replacing it, and
	 * the hide task dismisses it and sets the field to null.
	 */
	protected WaitingDialog2 waitingDialog = null;
	/**
	 * One shared hide runnable, posted by HideWaitingDialog and run directly in onDestroy.
	 */
	private Runnable hideDialogTask = new FragmentHideWaitingDialogTask(this);
	
	public FragmentAbsAcitvity()
	{
		AppLog.logError("AbsBaseActivity", "constructor");
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Each onStart of this class is paired with one decrement in onStop, so the counter's zero
		// check there follows started and stopped screens.
		LocalCache.retryCount++;
	}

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
		// Subclasses can return false here to stay out of the app's activity list; onDestroy
		// checks the same flag before removing the screen.
		if (isRegisteredWithApp()) 
		{
			IMOApp.getInstance().addActivity(this);
		}
		// onAppForceExit 按方法名回调
		IMOApp.getInstance().taskExecutor.register(this, "onAppForceExit");
		
		initHandler();

		// Must run before the subclass hooks, because setContentView needs contentStub, which
		// initViews sets.
		initViews();

		registerHideReceiver();

		// Subclass hooks run last, in this order: extras, views, then data.
		onSetupExtras();
		onInitViews();
		onInitData();
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		// Same extra handling as onCreate; setIntent is not called, so finish still reads its
		// transition extras from the original intent.
		Bundle bundle = intent.getExtras();
		if (bundle != null) 
		{
			intentType = bundle.getInt("intentType", intentType);
		}
		super.onNewIntent(intent);
	}
	
	private void registerHideReceiver() 
	{
		if (hideReceiver != null) 
		{
			IntentFilter intent = new IntentFilter();
			intent.addAction("hide");
			registerReceiver(hideReceiver, intent);
		}
	}

	/**
	 * The first call inflates the stub to fill the screen. Each later call makes the stub and the
	 * first view wrap their height and inflates the new layout into R.id.ll_root, so the layouts
	 * stack. It needs contentStub, which is null before initViews and after onDestroy.
	 */
	@Override
	public void setContentView(int layoutResID) 
	{
		if (this.contentView == null) 
		{
			this.contentStub.setLayoutResource(layoutResID);
			this.contentStub.setLayoutParams(new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			this.contentView = this.contentStub.inflate();
		} 
		else 
		{
			contentStub.setLayoutParams(new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			ViewGroup.LayoutParams params = this.contentView.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			this.contentView.setLayoutParams(params);
			LayoutInflater.from(FragmentAbsAcitvity.this).inflate(layoutResID,
					(ViewGroup) findViewById(R.id.ll_root));
		}
	}

	protected abstract void onInitData();

	protected abstract void onInitViews();

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() 
	{
		UserProfileItem user = IMOApp.getInstance().getUserManager()
				.getUserProfile(NetworkConstants.currentUid, NetworkConstants.currentCid);
		this.context = this;
		this.resources = getResources();
		this.userName = user == null ? "未登录" : user.getName();

		this.onlineText = resources.getString(R.string.online);
		// Calls the super method so base_activity goes into the window directly; the overridden
		// version would use contentStub before it is found.
		super.setContentView(R.layout.base_activity);
		this.titleBar = (TitleBar) findViewById(R.id.titlebar);
		this.contentStub = ((ViewStub) findViewById(R.id.content));
	}

	/**
	 * Called by name through the executor registration made in onCreate; it makes sure a handler
	 * exists and then finishes the screen.
	 */
	public void onAppForceExit() 
	{
		initHandler();
		finish();
	}

	/**
	 * Subclasses return false to keep onStop out of its zero-counter branch.
	 */
	protected boolean canEnterBackground()
	{
		return true;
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
		LocalCache.retryCount--;
		// This branch runs only when the counter reaches zero, no session is active and the
		// subclass allows it; it sets loggedIn and clears the notice manager's at-targets.
		if ((LocalCache.retryCount == 0) && (!IMOApp.getInstance().isSessionActive())&& (canEnterBackground())) 
		{
			IMOApp.getInstance().loggedIn = true;
			NoticeManager.clearAtTargets();
		}
		// Toasts stay off while loggedIn is true; onResume turns them back on and clears the flag.
		if (IMOApp.getInstance().loggedIn) 
		{
			ToastUtil.enabled = false;
		}
	}

	@Override
	protected void onResume() 
	{
		AppLog.logError("AbsBaseActivity.onResume", toString());
		MobclickAgent.onResume(this);
		// Undoes what onStop set and marks this screen as current, all before super.onResume.
		ToastUtil.enabled = true;
		IMOApp.getInstance().setCurrentActivity(this);
		IMOApp.getInstance().loggedIn = false;
		
		super.onResume();
		NoticeManager.clearAll(this);
		
		CorpManager manager = IMOApp.getInstance().getCorpManager();
		// Opens the corp manager's mode switch whenever one is pending when a screen resumes.
		if (manager.isModeSwitchPending())
		{
			manager.openModeSwitch();
		}
	}

	protected boolean isRegisteredWithApp() 
	{
		return true;
	}

	@Override
	protected void onDestroy() 
	{
		// Teardown order: swap in an empty layout, unregister from the executor, run onPreDestroy
		// and onReleaseResources, leave the app list, drop queued messages, dismiss the dialog,
		// then run onReleaseViews and release the title bar.
		super.onDestroy();
		AppLog.logError("AbsBaseActivity.onDestroy", toString());
		if (isFinishing()) 
		{
		}
		super.setContentView(R.layout.view_null);
		IMOApp.getInstance().taskExecutor.unregister(this);

		onPreDestroy();
		onReleaseResources();
		if (isRegisteredWithApp()) 
		{
			IMOApp.getInstance().removeActivity(this);
		}
		if (this.handler != null) 
		{
			// A null token removes every pending callback and message, so none reaches the
			// destroyed screen.
			this.handler.removeCallbacksAndMessages(null);
		}
		// Run directly rather than through HideWaitingDialog, which does nothing once the screen
		// is finishing.
		hideDialogTask.run();

		onReleaseViews();
		if (titleBar != null) 
		{
			titleBar.releaseViews();
		}

		titleBar =  null;
		
		contentStub = null;
	}

	/**
	 * Empty hooks for subclasses, called by onDestroy in this order: onPreDestroy,
	 * onReleaseResources, onReleaseViews.
	 */
	protected void onPreDestroy(){};

	protected void onReleaseResources(){};

	protected void onReleaseViews(){};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Once the screen is finishing, key presses are reported as handled and not passed on.
		return isFinishing() ? true : super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Lazily builds a handler on the main looper when none exists; because the field is created
	 * with the instance, this only acts after the field has been set to null.
	 */
	public void initHandler() 
	{
		if (this.handler == null) 
		{
			this.handler = new FragmentActivityLooperHandler(this,
					Looper.getMainLooper());
		}
	}

	public Handler getHandler() 
	{
		if (this.handler == null) 
		{
			initHandler();
		}
		return this.handler;
	}
	
	/**
	 * Receives codes of 100000 and up from both handlers; 100001 finishes the screen.
	 */
	void handleBaseMessage(Message message) 
	{
		switch (message.what) 
		{
		case 100001:
			finish();
			break;
		default:
			assert false;
		}
	}
	
	/**
	 * Receives codes below 100000 from either handler; it does nothing by default.
	 */
	protected void onHandleMessage(Message msg) {};
	
	protected void onSetupExtras() {};
	
	@Override
	public void finish() 
	{
		// overridePendingTransition must follow the finish call, so super runs first.
		super.finish();
		if (this.isAnimationEnabled()) 
		{
			Intent intent = getIntent();
			int finishEnterAnim = intent.getIntExtra("finish_enterAnim", -1);
			int finishExitAnim = intent.getIntExtra("finish_exitAnim", -1);
			// A finish_enterAnim extra other than -1 wins, and finish_exitAnim is passed as read,
			// -1 if absent; with no extras and the default type 2, the screen slides
			// left-in/right-out.
			if (finishEnterAnim != -1)
			{
				overridePendingTransition(finishEnterAnim, finishExitAnim);
			}
			else if (this.finishAnimType == 1) 
			{
				overridePendingTransition(R.anim.anim_right_in,
						R.anim.anim_left_out);
			} 
			else 
			{
				overridePendingTransition(R.anim.anim_left_in,
						R.anim.anim_right_out);
			}
		}
	}

	/** startActivity(Intent) comes through here too, with request code -1, so its transition is set here. */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) 
	{
		// The transition must be set right after the start call, so super runs first.
		super.startActivityForResult(intent, requestCode);
		if (this.isAnimationEnabled()) 
		{
			int startEnterAnim = intent.getIntExtra("start_enterAnim", -1);
			int startExitAnim = intent.getIntExtra("start_exitAnim", -1);
			// Extras on the launched intent override the default; with startAnimType 1 and no
			// extras, the new screen slides in from the right.
			if (startEnterAnim != -1)
			{
				overridePendingTransition(startEnterAnim, startExitAnim);
			}
			else if (this.startAnimType == 1) 
			{
				overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			} 
			else 
			{
				overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
			}
		}
	}

	public void onShake() 
	{
	}

	public boolean isAnimationEnabled() 
	{
		return this.animationEnabled;
	}

	@Override
	public void ShowWaitingDialog(String msg) 
	{
		// Posts a task that replaces any current dialog; runOnUiThread lets callers on any thread
		// use this, and the call is ignored once the screen is finishing.
		if (!isFinishing())
		{
			runOnUiThread(new FragmentWaitingDialogTask(this, msg));
		}
	}

	@Override
	public void HideWaitingDialog() 
	{
		// Ignored once the screen is finishing; onDestroy dismisses the dialog itself.
		if (!isFinishing())
		{
			runOnUiThread(hideDialogTask);
		}
	}
	
}
