/*
 * Drives connecting and logging in to the server. The start methods record a LoginMode and a
 * LoginRequest. doLogin then either starts a login task directly or fetches a token first, and the
 * answers come back to OnGetToken and OnLoginResult. Those callbacks clear the mode, then retry,
 * finish the session setup, or post a numeric code to LoginNotifyHandler, which shows toasts or
 * dialogs or logs out. The volatile loginMode is the shared in-flight mark: while it isn't eNone,
 * the filtered start methods refuse a new login. Network, token and force-exit events arrive
 * through signatures bound by method name in the constructor.
 */
package com.elretor.corp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.token.ConnectionInfo;
import com.elretor.engine.DataEngine;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.global.LoginManager;
import com.elretor.database.ChatDataManager;
import com.elretor.module.join.BindPhoneActivity;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.login.MainThreadHandler;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.LoginResult;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.DialogUtils;
import com.elretor.util.ElkLogger;
import com.elretor.util.FileStorage;
import com.elretor.util.LoginUtil;
import com.elretor.util.NetworkUtils;
import com.elretor.util.NoticeManager;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.elretor.view.ConfirmDialog;

import java.lang.ref.WeakReference;

/**
 * 只做与网络相关的重连、登陆、重新登陆
 *
 */

public class ConnectLogic{
	private final String TAG = "ConnectLogic";
	/**
	 * Id returned by startTokenTask for the token request in flight; 0 means none, and OnGetToken
	 * drops replies whose id differs.
	 */
	private int tokenTransId = 0;
	
	/**
	 * Mirrored into NetworkConstants.connectState by applyState.
	 */
	volatile int connectState = 0;
	/**
	 * Used as the delay before a retry after a failed login or token request, not as a limit on a
	 * running task.
	 */
	private final long loginTimeoutMs = 30000;
	
	/**
	 * loadOrDownload runs on it after each successful login; getSessionManager hands it out.
	 */
	private  CyvabexLoginCallback sessionManager = new CyvabexLoginCallback();
	
	/**
	 * eNone means no login in flight; in doLogin, eLiteLogin always fetches a token first, while
	 * eReLogin skips the token when key data is cached.
	 */
	private enum LoginMode
	{
		eNone,
		eLiteLogin,
		eReLogin
	}
	
	private  volatile LoginMode loginMode = LoginMode.eNone;
	/**
	 * Kept so the login task started after a token reply reuses the same request, including its
	 * forceFlag.
	 */
	private  volatile LoginRequest  pendingLoginRequest;
	
	private  void setLoginMode(LoginMode mode) {
		AppLog.logError(TAG, "setLoginMode:"+ mode);
		loginMode = mode;
	}
	
	private  void setLoginRequest(LoginRequest mode) {
		AppLog.logError(TAG, "setLoginMode:"+ mode);
		pendingLoginRequest = mode;
	}
	
	/**
	 * Reconnect triggers (network exception, network type 1, delayed message 11) act only while
	 * this is false; onTokenOutdate, onForceExit and forceExitApp set it true before
	 * disconnecting.
	 */
	private volatile boolean reconnectEnabled = true;
	
	

	public ConnectLogic() {
		registerListeners();
	}
	
	/**
	 * Each bind names its target method by a string, so renaming onNetworkException,
	 * onNetWorkStatusChange, onTokenOutdate or onForceExit stops delivery without a compile error.
	 */
	public void registerListeners(){
		DelegateRegistry.getInstance().networkExceptionSignature.bind(this, "onNetworkException");
		ConnectionChangeReceiver.getInstance().netStatusSignature.bind(this, "onNetWorkStatusChange");
		
		CallbackRegistry.getInstance().tokenOutdateSignature.bind(this, "onTokenOutdate");
		DelegateRegistry.getInstance().forceExitSignature.bind(this, "onForceExit");
		
	}

	/**
	 * Acts only when the cached login is pending: it stops reconnects and disconnects. After 500
	 * ms, message 13 then logs out, or on the login screen goes to the listener.
	 */
	public void onTokenOutdate() {
		LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
		if (loginCache.isPending()) {
			setReconnectEnabled(true);
			disconnect();
			notifyHandler.sendEmptyMessageDelayed(13, 500);
		}
	}
	
	public void setReconnectEnabled(boolean b) {
		reconnectEnabled = b;
	}
	
	public boolean isReconnectEnabled() {
		return reconnectEnabled;
	}

	/**
	 * 网络异常
	 */
	public void onNetworkException(Integer obj){
		AppLog.logError(TAG, "onNetworkException");
		// A relogin is scheduled 5 s later only while reconnectEnabled is false, the logic layer
		// isn't connected and the device has a network.
		if (!reconnectEnabled) {
			if (DataEngine.getInstance().getLogicStatus() != DataEngine.ConnectionStatus.CONNECTED && NetworkUtils.isNetworkAvailable(IMOApp.getInstance())) {
				sendLoginModeDelayed(LoginMode.eReLogin, 5000);
			}
		}
	}
	
	/**
	 * 网络状态改变
	 */
	public void onNetWorkStatusChange(Integer obj) {
		AppLog.logError(TAG, "onNetWorkStatusChange, pid:"+ android.os.Process.myPid());
		int nNetType = obj.intValue();
		// Only type 1 triggers anything, and only when no login is in flight; message 11 rechecks
		// network and connection when it fires 1 s later.
		if (nNetType == 1) {
			if (!reconnectEnabled && loginMode == LoginMode.eNone) {
				sendLoginModeDelayed(LoginMode.eReLogin, 1000);
			}
		}
	}

	
	/**
	 * Builds the bundle the login screen gets on relogin: update_url only when the server sent
	 * one, the server message, and bundleType 3. The dialog text falls back to a fixed prompt when
	 * errMsg is empty.
	 */
	public void onForceUpdateVersion(LoginResult result) {
		Bundle bundle = new Bundle();
		if (result.updateUrl != null) {
			bundle.putString("update_url", result.updateUrl);
		}
		bundle.putString("loginMsg", result.errMsg);
		bundle.putInt("bundleType", 3);
		String msg = "版本有更新，现在回到登录界面更新版本";
		if (!TextUtils.isEmpty(result.errMsg)) {
			msg = result.errMsg;
		}
		showUpdateDialog(msg, bundle);
	}
	
	/**
	 * Non-null while an update dialog exists; DialogDismissListener2 clears it.
	 */
	Dialog forceExitDialog;
	private void showUpdateDialog(String text, Bundle bundle) {
		// A call while the dialog is showing is ignored; the dialog can't be cancelled, so the
		// user has to press its button.
		if (forceExitDialog == null || !forceExitDialog.isShowing()) {
			forceExitDialog = DialogUtils.createMessageDialog(IMOApp.getInstance().getCurrentActivity(), text,new DialogClickListener(ConnectLogic.this,bundle));
			forceExitDialog.setOnDismissListener(new DialogDismissListener2(ConnectLogic.this) );
			forceExitDialog.setCancelable(false);
			forceExitDialog.show();
		}
	}
	
	/**********************
	 * start login  发起各种登陆请求
	 ********************/
	public boolean startReLogin(boolean fromLogin) {
		boolean ret = true;
		if (loginMode != LoginMode.eNone) {
			AppLog.logError(TAG, "startLiteLogin  filter mode=" + loginMode.toString());
			ret = false;
		} else {
			AppLog.logError(TAG, "startReLogin");
			doLogin(fromLogin, new LoginRequest(LoginMode.eReLogin));
		}
		return ret;
	}
	
	/**
	 * Skips the in-flight check, so it replaces the current mode and request; a result from an
	 * earlier task is then handled under the new mode.
	 */
	public boolean startReLoginByForce(boolean fromLogin) {
		AppLog.logError(TAG, "startReLoginByForce");
		doLogin(fromLogin, new LoginRequest(LoginMode.eReLogin));
		return true;
	}
	
	public boolean startLiteLogin(boolean fromLogin) {
		boolean ret = true;
		if (loginMode != LoginMode.eNone) {
			AppLog.logError(TAG, "startLiteLogin  filter mode=" + loginMode.toString());
			ret = false;
		} else {
			AppLog.logError(TAG, "startLiteLogin");
			doLogin(fromLogin, new LoginRequest(LoginMode.eLiteLogin));
		}
		return ret;
	}
	
	/**
	 * Like startLiteLogin without the filter, and marks the request forced so loginTask starts the
	 * forced login task.
	 */
	public boolean startLiteLoginForced(boolean fromLogin) {
		AppLog.logError(TAG, "startLiteLogin");
		LoginRequest req = new LoginRequest(LoginMode.eLiteLogin);
		req.setForceFlag(true);
		doLogin(fromLogin, req);
		return true;
	}
	
	/**
	 * Sets mode and request before starting anything, so the filter and the result handlers see
	 * them. The app service is unbound first for a relogin that comes from the login screen or
	 * when the cached login mode is -1. Login state 3 or 4: a relogin with key data logs in
	 * directly; otherwise a token is fetched and OnGetToken starts the login. State 0 logs in
	 * directly. Any other state starts no task and leaves the mode set.
	 */
	private void doLogin(boolean fromLogin, LoginRequest req)
	{
		ElkLogger.onTotalLoginStart();
		LoginMode mode = req.mode;
		setLoginMode(mode);
		setLoginRequest(req);
		LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
		if ((fromLogin || loginCache.getLoginMode() == -1) && mode != LoginMode.eLiteLogin) {
			IMOApp.getInstance().unbindAppService();
		}
		IMOApp.getInstance().startAppService();
		try {
			// Tells listeners a login is starting (-2); an exception from a listener is printed so
			// it can't stop the login.
			CallbackRegistry.getInstance().intSignature.invoke(-2);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		AppLog.logError(TAG, "doLogin, loginType:" + (int) loginCache.getLoginState());
		switch (loginCache.getLoginState()) {
		case 3:
		case 4:
			if (loginMode == LoginMode.eReLogin) {
				if (loginCache.hasKeyData()) {
					AppLog.logDebug(TAG, "tokene有效开始连接");				
					loginTask(req);
				}else {
					AppLog.logDebug(TAG, "tokene 无效拉取token");
					requestToken();
				}
			} else {
				AppLog.logDebug(TAG, "tokene 轻登录拉取token");
				requestToken();
			}
			break;
		case 0:
			loginTask(req);
			break;
		}
	}
	
	private void requestToken() {
		boolean blogin = false;
		fetchToken(blogin);
	}
	
	private void fetchToken(boolean login) {
		// Bound before the task starts so the reply finds OnGetToken; OnGetToken unbinds it again.
		CallbackRegistry.getInstance().accountSignature.bind(this, "OnGetToken");
		tokenTransId = TaskScheduler.startTokenTask();
	}
	
	private void loginTask(LoginRequest req) {
		AppLog.logError(TAG, "doLogin - 登录任务加入到工作线程");
		// A null request, as after setLoggingIn(false), takes the normal task.
		if (req != null && req.forceFlag) {
			TaskScheduler.startForcedLoginTask(new LoginResultAdapter(this));
		} else {
			TaskScheduler.startLoginTask(new LoginFallbackResultAdapter(this));
		}
	}
    
	/**
	 * Field initializers run before the constructor body, so the handler exists before any
	 * signature is bound.
	 */
	private MainThreadHandler notifyHandler = new LoginNotifyHandler(this);

	/**
	 * Results that arrive with no login in flight are dropped, for example after
	 * setLoggingIn(false). The mode is cleared before the switch so the retries and startLiteLogin
	 * below aren't filtered. Codes not listed just leave the mode cleared.
	 */
	public void OnLoginResult(LoginResult result) {
		AppLog.logError(TAG, "OnLoginResult, 收到登录反回结果,ret: " + (int) result.retCode);
		
		if (loginMode == LoginMode.eNone) {
			AppLog.logError(TAG, "OnLoginResult,但登录模式不对: eLoginMode.eNone, 直接返回");
			return;
		}
		
		LoginMode mode = loginMode;
		loginMode = LoginMode.eNone;

		switch (result.retCode) {
		case -9:
		case -3:
			// With a connection still open, only retry the same mode after loginTimeoutMs;
			// otherwise first clear the corp tree for a lite login and report -1.
			if (NetworkConstants.getConnection() != null) {
				sendLoginModeDelayed(mode, loginTimeoutMs);
				break;
			}
			if (mode == LoginMode.eLiteLogin) {
				IMOApp.getInstance().getCorpTreeManager().clear();
			}
			try {
				CallbackRegistry.getInstance().intSignature.invoke(-1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendLoginModeDelayed(mode, loginTimeoutMs);
			break;
		case 0:
			// Success: mark connected and switch corp if needed. On a lite login, the chat store
			// is also reopened when it is closed or belongs to another uid, and the account data
			// is reloaded and saved.
			DataEngine.getInstance().setLogicStatus(DataEngine.ConnectionStatus.CONNECTED);
			checkNetworkSwitch(result.oldCid, result.oldUid);
			if (mode == LoginMode.eLiteLogin) {
				if (!ChatDataManager.getInstance().isOpened() || 
						(ChatDataManager.getInstance().getUid() != NetworkConstants.uid)) {
					logoutInternal(NetworkConstants.uid);
				}
				
				LoginUtil.initGlobalData();
				LoginUtil.saveInitIds();
				LoginManager.getInstance().requestUserInfo();
				LoginManager.getInstance().requestCorpInfo();
				LocalCacheHelper.getInstance().saveToFile();
			}
			IMOApp.getInstance().setPushAlias();
					
			NetFacade.getInstance().sendEmptyRequest1007();
								
			TaskScheduler.startLoadDbDataTask();
			IMOApp.getInstance().getCorpTreeManager().updateCorpUc(result.corpUc);
			sessionManager.loadOrDownload();
					
			try {
				// 0 tells listeners the login finished.
				CallbackRegistry.getInstance().intSignature.invoke(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ElkLogger.onLoginOver();
			break;
		// These codes become handler message 2: a logout, or on the login screen the listener gets
		// 2.
		case 102:
		case 123:
		case 125:
		case 201:
			notifyHandler.sendEmptyMessage(2);
			break;
		case 115:
		case 131:
		case 132:
			this.onVerstionChange(result);
			break;
		case 118:
		case 1000:
			// Retried as a lite login only while a connection exists; loginMode is already eNone
			// here, so startLiteLogin isn't filtered.
			if (NetworkConstants.getConnection() != null) {
				startLiteLogin(false);
			} else {
				notifyHandler.sendEmptyMessage(2);
			}
			break;
		case 119:
			OnForceExitByServer(result.errMsg);
			break;
		case 202:
			// Drops the session and logs in again after 1 ms.
			LocalCacheHelper.getInstance().getLoginCache().clearSession();
			sendLoginModeDelayed(LoginMode.eReLogin, 1);
			break;
		}
	}
	
	/**
	 * Retries go through message 11, which checks reconnectEnabled, the network and the connection
	 * state again when it fires, so a retry is skipped if they changed during the delay.
	 */
	private void sendLoginModeDelayed(LoginMode mode, long ms) {
		Message msg=new Message();
		msg.obj = new LoginRequest(mode);
		msg.what = 11;
		notifyHandler.sendMessageDelayed(msg, ms);
	}

	/**
	 * Sends 115 to the force-update dialog (message 5) and 131 to a toast and logout (message 6).
	 * 132 shows the update dialog only in the overseas environment and is otherwise ignored.
	 */
	public void onVerstionChange(LoginResult result) {
		switch (result.retCode) {
		case 115:
			Message msg2=new Message();
			msg2.obj = result;
			msg2.what = 5;
			notifyHandler.sendMessage(msg2);
			break;
		case 131:
			String errMsg = result.errMsg;
			Message msg=new Message();
			msg.obj = errMsg;
			msg.what = 6;
			notifyHandler.sendMessage(msg);
			break;
		case 132: 
			if (ServerConfig.isOverseasEnv()) {
				Message msg3=new Message();
				msg3.obj = result;
				msg3.what = 5;
				notifyHandler.sendMessage(msg3);
			}
			break;
		}
	}
	
	/**
	 * Handles the numeric codes posted by ConnectLogic; it holds ConnectLogic only weakly, so a
	 * pending delayed message doesn't keep it reachable.
	 */
	static class LoginNotifyHandler extends MainThreadHandler{
		
		public LoginNotifyHandler(ConnectLogic connectLogic)
		{
			ownerRef = new WeakReference(connectLogic);
		}
		
		WeakReference ownerRef;
		
		@Override
		public void handleMessage(Message msg) {
			AppLog.logError("CLoginNotifyHandler", "LoginNotifyHandler MSG:" + msg.what);
			switch (msg.what) {
			case 2:
			case 8:
			case 10:
			case 13:
			case 14:
				// Outside the login screen these codes log the user out.
				if (!(IMOApp.getInstance().getCurrentActivity() instanceof LoginActivity)) {
					IMOApp.getInstance().logout(IMOApp.getInstance().getCurrentActivity(), true);
				} else {
					// The login screen hears the failure code (2: wrong account or password, 10: bind a phone).
					CallbackRegistry.getInstance().intSignature.invoke(msg.what);
				}
				break;
	        case 5:
	       	    LoginResult result5 = (LoginResult)msg.obj;
	       	    if (ownerRef.get() != null) {
	       	    	((ConnectLogic)ownerRef.get()).onForceUpdateVersion(result5);
	       	    }
	       		break;
	        case 6:
	       	    String errMsg6 = (String)msg.obj;
	       	    Toast.makeText(IMOApp.getInstance(), errMsg6, Toast.LENGTH_SHORT).show();
	       	    IMOApp.getInstance().logout(IMOApp.getInstance(), true);
	       		break;
			case 7:
			case 9:
				Toast.makeText(IMOApp.getInstance(), "无法连接到服务器!", Toast.LENGTH_SHORT).show();
				CallbackRegistry.getInstance().intSignature.invoke(-1);
				// The extra logout happens only when no server address is known in the overseas
				// environment.
				if (NetworkConstants.serverAddress == null && ServerConfig.isOverseasEnv()) {
					IMOApp.getInstance().logout(IMOApp.getInstance(), true);
				}
				break;
			case 11://延时发来的重连请求
				// Each condition is checked at delivery, and the start methods still refuse if a
				// login is in flight. A request whose mode isn't eLiteLogin, eNone included, takes
				// the relogin branch.
				if (ownerRef.get() != null && !((ConnectLogic)ownerRef.get()).isReconnectEnabled()) {
					if (NetworkUtils.isNetworkAvailable(IMOApp.getInstance())) {
						if (DataEngine.getInstance().getLogicStatus() != DataEngine.ConnectionStatus.CONNECTED) {
							LoginRequest req = (LoginRequest)msg.obj;
							AppLog.logError("ConnectLogic", "开始重连");
							if (req.mode == LoginMode.eLiteLogin) {
								((ConnectLogic)ownerRef.get()).startLiteLogin(false);
							} else {
								
								((ConnectLogic)ownerRef.get()).startReLogin(false);	
							}
						}
					}
				}
		      break;
			case 20:
				// arg1 comes from onForceExit(Integer): 5 first asks the user with the
				// password-reset message, and any other value exits at once.
				if (msg.arg1 == 5) {
					final ConfirmDialog dialog = new ConfirmDialog(IMOApp.getInstance().getCurrentActivity());
					dialog.setMessage(IMOApp.getInstance().getString(R.string.pwd_reset_msg));
					dialog.setSureClickListener(new ExitPromptClickListener(this, dialog));
					dialog.show();
				} else {
					((ConnectLogic)ownerRef.get()).forceExitApp();
				}
				break;
			}
		}
	}
	
	/**
	 * Carries the mode and forceFlag from a start method through doLogin and, through
	 * pendingLoginRequest, across a token fetch.
	 */
	public class LoginRequest {
		LoginMode mode;
		boolean forceFlag = false;
		public LoginRequest(LoginMode m) {
			mode = m;
		}
		public void setForceFlag(boolean flag) {
			forceFlag = flag;
		}
	}


    public void onForceExit() {
    	// reconnectEnabled is set true before disconnecting so no reconnect is scheduled; the exit
    	// steps run only if the current activity isn't already finishing.
    	setReconnectEnabled(true);
    	disconnect();
		if (!IMOApp.getInstance().getCurrentActivity().isFinishing()) {	
			IMOApp.getInstance().sendFinishAction();
			NetworkConstants.exitType = CommonConfig.ExitType.eForceExit;
			NoticeManager.showLogoutNotice();
			IMOApp.getInstance().logout(IMOApp.getInstance().getCurrentActivity(), true);
			IMOApp.getInstance().getCurrentActivity().finish();
		}
	}
    
    Dialog kickDialog = null;
    /**
     * Posts ForceExitRunnable to the current activity's UI thread, where it shows the kick dialog
     * or exits directly.
     */
    public void OnForceExitByServer(String errMsg) {
		//强制退出
		IMOApp.getInstance().getCurrentActivity().runOnUiThread(new ForceExitRunnable(this, errMsg));
	}

	/**
	 * Handles the reply to fetchToken: info.mode carries the transaction id and info.state the
	 * result. Results map to handler codes: 0 to 0, 107011001 to 14, 1001 to 10, 8 to 2, and
	 * anything else to 7.
	 */
	public void OnGetToken(ConnectionInfo info) {
		int transId = info.mode;
		int ret = info.state;
		int errCode = 0;
		AppLog.logError(TAG, "onGetToken, transId:" + transId + "local TransId:" + tokenTransId + ",ret:" + ret);
		
		if (this.tokenTransId != transId) {
			return;
		}
		
		tokenTransId = 0;
		CallbackRegistry.getInstance().accountSignature.unbind(this);//需要手动清除
		
		switch (ret) {
		case 0:
			errCode = 0;
			break;
		case 107011001:
			errCode = 14;
			break;
		case 1001:
			errCode = 10;
			break;
		case 8:
			errCode = 2;
			break;
		default :
			errCode = 7;
			break;
		}
		

			
		// On success, checkNetworkSwitch gets info.timeout and info.retryLimit as corp id and uid,
		// and the login task starts with the saved request only when info.enabled is false.
		if (errCode == 0) {
			checkNetworkSwitch(info.timeout, info.retryLimit);
			if (!info.enabled) {
				loginTask(pendingLoginRequest);
			}
		} else if(errCode == 10){
			loginMode = LoginMode.eNone;
			Intent i = new Intent(IMOApp.getInstance(), BindPhoneActivity.class);
			// NEW_TASK is needed because the activity is started from the application context.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			IMOApp.getInstance().startActivity(i);
		} else {
			loginMode = LoginMode.eNone;
			if (errCode < 0) {
				errCode = 7;
			}
			// Codes 2 and 14 get no retry; any other failure schedules one after loginTimeoutMs.
			// loginMode is eNone at this point, so message 11 takes its relogin branch.
			if (errCode != 2 && errCode != 14) {
				sendLoginModeDelayed(loginMode, loginTimeoutMs);
			}
			// For 14, reconnects are stopped and the link dropped before the code is delivered 300
			// ms later.
			if (errCode == 14) {
				setReconnectEnabled(true);
				disconnect();
				notifyHandler.sendEmptyMessageDelayed(errCode, 300);
			} else {
				notifyHandler.sendEmptyMessage(errCode);
			}
		}
	}
	
	/**
	 * Switches corp when both ids are known to the corp manager, they differ, and the uid matches
	 * and is positive; for example, current corp 10, new 20 and the same uid 7 call switchCorp(20,
	 * 10). Otherwise the init ids are saved only when the server config asks for it, with a
	 * separate setting for sub-accounts.
	 */
	public void checkNetworkSwitch(int newCorpId, int uid) {
		if(IMOApp.getInstance().getCorpManager().containsCorp(newCorpId) 
				&& IMOApp.getInstance().getCorpManager().containsCorp(NetworkConstants.corpId) 
				&& newCorpId != NetworkConstants.corpId && uid == NetworkConstants.uid 
				&& NetworkConstants.uid > 0)//标识公司切换
		{
			IMOApp.getInstance().getCorpManager().switchCorp(newCorpId, NetworkConstants.corpId);
		}else if (IMOApp.getInstance().getCorpManager().isSubAccount()) {
			if (ServerConfig.needSaveSubAccountIds()) {
				LoginUtil.saveInitIds();
			}
		}else if (ServerConfig.needSaveInitIds()) {
			LoginUtil.saveInitIds();
		}
	}


	public void disconnect() {
		NetFacade.getInstance().sendEmptyRequest1003();
	}

	/**
	 * Closes the store and reopens it for the given id, then refreshes file paths and settings.
	 * Exceptions are only printed, so a failing open skips the steps after it.
	 */
	public void logoutInternal(int newCorpId){
		IMOApp.imoStorage.close();
		try {
			IMOApp.imoStorage.open(newCorpId);
			FileStorage.refreshPaths();
			IMOApp.getInstance().getSettingsManager().reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public boolean isLoggingIn() {
		return loginMode == LoginMode.eLiteLogin || loginMode == LoginMode.eReLogin;
	}
	
	public CyvabexLoginCallback getSessionManager() {
		return sessionManager;
	}

	/**
	 * Posts message 20 so the prompt or the exit runs in the handler; the value becomes arg1.
	 */
	public void onForceExit(Integer i)
	{
		notifyHandler.obtainMessage(20, i.intValue(), 0).sendToTarget();
	}
	
	/**
	 * Unlike onForceExit, it sends no disconnect and clears expired logins itself.
	 */
	public void forceExitApp() {
		setReconnectEnabled(true);
		PrefsUtil.clearExpiredLogins();
		IMOApp.getInstance().sendFinishAction();
		NetworkConstants.exitType = CommonConfig.ExitType.eForceExit;
		NoticeManager.showLogoutNotice();
		IMOApp.getInstance().logout(IMOApp.getInstance().getCurrentActivity(), true);
	}

	/* ---- The names the login, logout and settings screens call. ---- */

	private volatile boolean loggedOut = false;
	/**
	 * Only stored and read back; no login path in this class reads it.
	 */
	private volatile boolean autoLogin = true;

	/** Login filtered (false: one is already running) unless started here; same as startLiteLogin. */
	public boolean checkLogin(boolean fromLogin) {
		return startLiteLogin(fromLogin);
	}

	/** Logs in again without the in-flight filter. */
	public boolean relogin(boolean fromLogin) {
		return startReLoginByForce(fromLogin);
	}

	public boolean startReLoginNoFilter(boolean fromLogin) {
		return startReLoginByForce(fromLogin);
	}

	public boolean startLiteLoginNofilter(boolean fromLogin) {
		return startLiteLoginForced(fromLogin);
	}

	/**
	 * Clears the logged-out mark first, then starts a filtered lite login.
	 */
	public boolean startLogin(boolean fromLogin) {
		setLoggedOut(false);
		return startLiteLogin(fromLogin);
	}

	/** Reconnects when the app is disconnected: a lite login. */
	public boolean reconnect(boolean fromLogin) {
		return startLiteLogin(fromLogin);
	}

	/** The password changed: store the connect state and log in again with the new one. */
	public void applyState(int state) {
		// Stored in both places before the forced relogin starts.
		NetworkConstants.connectState = state;
		connectState = state;
		startReLoginByForce(false);
	}

	public void connect(int state) {
		applyState(state);
	}

	/**
	 * false ends the login in flight (a result or a give-up), so the next startLiteLogin is not
	 * filtered; true marks one as running. isLoggingIn() reads the same state.
	 */
	public void setLoggingIn(boolean loggingIn) {
		setLoginMode(loggingIn ? LoginMode.eLiteLogin : LoginMode.eNone);
		if (!loggingIn) {
			setLoginRequest(null);
		}
	}

	/**
	 * Logging out also clears the login mode and saved request, so OnLoginResult drops a late
	 * login result.
	 */
	public void setLoggedOut(boolean loggedOut) {
		this.loggedOut = loggedOut;
		if (loggedOut) {
			setLoggingIn(false);
		}
	}

	public boolean isLoggedOut() {
		return loggedOut;
	}

	/**
	 * Returns the same flag as isLoggedOut.
	 */
	public boolean isLoggingOut() {
		return loggedOut;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	/** Logs out of the server: disconnect and mark the state logged out. */
	public void requestLogOut() {
		setLoggedOut(true);
		disconnect();
	}

	/** Reopens the local store for the corp (as after a corp switch). */
	public void initData(int corpId) {
		logoutInternal(corpId);
	}
}
