/*
 * Runs the app's login sequence. A start method sets the login mode and calls doLogin, which
 * restarts the network service and then either connects directly or first fetches a token. Replies
 * come back through event bindings: OnGetToken takes the token reply that matches the stored
 * transaction id and then calls ConnectSrv. OnLoginResult clears the mode and acts on the result
 * code, either finishing setup, retrying, or posting a message to loginNotifyHandler. The mode
 * field acts as a gate, so the filtered start methods refuse to run while an attempt is under way.
 */
package com.elretor.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.elretor.base.CEventContainer;
import com.elretor.base.CLoginRet;
import com.elretor.base.CNetFacade;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.token.GetTokenRet;
import com.elretor.dataengine.DataEngine;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.AppService;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.global.NetworkProTask;
import com.elretor.global.SelfUpdateLogic;
import com.elretor.jpushutil.AndroidUtil;
import com.elretor.module.join.BindPhoneActivity;
import com.elretor.module.login.LoginNotifyHandler;
import com.elretor.network.net.EngineConst;
import com.elretor.util.DialogFactory;
import com.elretor.util.IMOLoginUtil;
import com.elretor.util.IOUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.NoticeManager;
import com.elretor.util.PreferenceManager;
import com.elretor.util.VersionHelper;
import com.cyvabex.cloud.juslogin.LoginDelegate;
import com.cyvabex.cloud.juspush.MiPush;

public class ConnectLogic implements LoginDelegate.Callback {

	private final String TAG = "ConnectLogic";
	/**
	 * Holds the dialog built by showLoginErr. Its dismiss listener sets it back to null, so a new
	 * dialog can only be built when none is visible.
	 */
	private Dialog updateDilalog;
	/**
	 * Id returned by CLogicApi.getToken. OnGetToken ignores any reply whose taskId differs, and
	 * sets this back to 0 once it consumes a matching reply.
	 */
	private int m_nGetTokenTransId = 0;
	private int m_nLoginTransId = 0;
	volatile int loginCount = 0;

	/**
	 * eNone means idle. The other two values record which start path began the current attempt.
	 * doLogin uses this to decide whether to fetch a token, and OnLoginResult uses it to decide
	 * whether to open storage and save caches.
	 */
	private enum eLoginMode // 登录模式
	{
		eNone, eLiteLogin, eReLogin
	}

	/**
	 * The start methods, the result callbacks and isConnecting all read or write this field;
	 * volatile makes each write visible to other threads that read it.
	 */
	private volatile eLoginMode m_eLoginMode = eLoginMode.eNone;

	/**
	 * 登录结果通知处理
	 */
	private LoginNotifyHandler loginNotifyHandler = new LoginNotifyHandler() {

		// Codes 2 and 8 go back to the login screen. Codes 7 and 9 show a failure toast and report
		// -1 to lite-login listeners. Code 5 shows the update dialog, and code 6 shows a toast of
		// msg.obj and then goes back to login. Messages are sent by OnLoginResult and by
		// OnGetToken.
		@Override
		public void handleMessage(Message msg) {
			LogFactory.e(TAG, "LoginNotifyHandler MSG:" + msg.what);
			switch (msg.what) {
			case 2:
			case 8:
				IMOApp.getApp().turn2LoginForLogout(IMOApp.getApp().getLastActivity(), true);
				break;

			case 7:
			case 9:
				Toast.makeText(IMOApp.getApp(), "无法连接到服务器!", Toast.LENGTH_SHORT).show();

				/************************************* 轻登录全局回调 *********************************************/
				CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.invoke(-1);
				break;

			// Here msg.obj must be a CLoginRet. The bundle goes to turn2LoginForLogoutWithBundle
			// once the user confirms. The default text is used only when the server message is
			// empty.
			case 5: {
				Bundle mbundle = new Bundle();
				CLoginRet ret = (CLoginRet) msg.obj;
				if (ret.m_sUpdateUrl != null) {
					mbundle.putString("update_url", ret.m_sUpdateUrl);
				}
				mbundle.putString("loginMsg", ret.m_sErrMsg);
				mbundle.putInt("bundleType", 3);
				String errStr = "版本有更新，现在回到登录界面更新版本";
				if (!TextUtils.isEmpty(ret.m_sErrMsg)) {
					errStr = ret.m_sErrMsg;
				}
				showLoginErr(errStr, mbundle);
				break;
			}

			case 6: {
				// Here msg.obj is a String, which the 131 branch of OnLoginResult puts in.
				String errorStr = (String) msg.obj;
				Toast.makeText(IMOApp.getApp(), errorStr, Toast.LENGTH_SHORT).show();
				IMOApp.getApp().turn2LoginForLogout(IMOApp.getApp(), true);
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * Builds a confirm dialog that cannot be cancelled, and only when none is already showing, so
	 * repeated errors do not stack dialogs. Confirming dismisses the dialog and goes to the login
	 * screen, passing mbundle when it is given.
	 */
	private void showLoginErr(final String errStr, final Bundle mbundle) {
		if (updateDilalog == null || !updateDilalog.isShowing()) {
			updateDilalog = DialogFactory.getConfirmDialog(IMOApp.getApp().getLastActivity(), errStr, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (updateDilalog != null) {
						updateDilalog.dismiss();
					}
					if (mbundle == null) {
						IMOApp.getApp().turn2LoginForLogout(IMOApp.getApp().getLastActivity(), true);
					} else {
						IMOApp.getApp().turn2LoginForLogoutWithBundle(IMOApp.getApp().getLastActivity(), mbundle);
					}
				}
			});
			updateDilalog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					updateDilalog = null;
				}
			});

			updateDilalog.setCancelable(false);
			updateDilalog.show();
		}
	}

	/**
	 * Starts a full relogin only when the app is idle. Otherwise it returns false and leaves the
	 * running attempt alone.
	 */
	public boolean startReLogin(boolean bResetNetService) {
		if (m_eLoginMode == eLoginMode.eNone) {
			LogFactory.e(TAG, "startReLogin");
			m_eLoginMode = eLoginMode.eReLogin;
			doLogin(bResetNetService);
			return true;
		} else {
			LogFactory.e(TAG, "startLiteLogin  filter mode=" + m_eLoginMode.toString());
			return false;
		}

	}

	/**
	 * Unlike startReLogin, this overwrites whatever mode is set and starts a new attempt even
	 * while one is running.
	 */
	public boolean startReLoginNoFilter(boolean bResetNetService) {
		LogFactory.e(TAG, "startReLogin");
		m_eLoginMode = eLoginMode.eReLogin;
		doLogin(bResetNetService);
		return true;
	}

	// 返回值，false表示本信号被过滤了，true表示已经开始执行
	public boolean startLiteLogin(boolean bResetNetService) {
		if (m_eLoginMode == eLoginMode.eNone) {
			LogFactory.e(TAG, "startLiteLogin");
			m_eLoginMode = eLoginMode.eLiteLogin;
			doLogin(bResetNetService);
			return true;
		} else {
			LogFactory.e(TAG, "startLiteLogin  filter mode=" + m_eLoginMode.toString());
			return false;
		}
	}

	/**
	 * Same as startLiteLogin, but without the idle check.
	 */
	public boolean startLiteLoginNofilter(boolean bResetNetService) {
		LogFactory.e(TAG, "startLiteLoginNofilter");
		m_eLoginMode = eLoginMode.eLiteLogin;
		doLogin(bResetNetService);
		return true;
	}

	// 启动所有链接,如果需要断开，那么需要首先断开网络资源
	private void doLogin(boolean bResetNetService) {
		NetworkProTask.getInstance().ObserveLoginFail();
		LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
		// 需要新建服务,或者清空服务
		if (bResetNetService || loginHelper.getAccountType() == -1) {
			// 有重新登录或者强制重置
			AppService.getService().reset();
			AppService.getService().start();
		} else {
			AppService.getService().clear();
			AppService.getService().start();
		}

		/************************************* 轻登录全局回调 *********************************************/
		try {
			// Sending -2 tells lite-login listeners that an attempt has begun. Exceptions from
			// listeners are caught so that they cannot stop the login.
			CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.invoke(-2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogFactory.e(TAG, "doLogin, loginType:" + (int) loginHelper.getLoginType());
		// Login type 0 connects at once. Types 3 and 4 need a token: a relogin reuses a stored
		// token if there is one, while a lite login always fetches a new one. For any other type
		// nothing more happens, and the mode stays set.
		switch (loginHelper.getLoginType()) {
		case 0:
			ConnectSrv();
			break;

		case 3:
		case 4:
			if (m_eLoginMode == eLoginMode.eReLogin) {
				if (loginHelper.getToken() == null) {
					LogFactory.d(TAG, "tokene 无效拉取token");
					getToken();

				} else {
					LogFactory.d(TAG, "tokene效开始连接");
					ConnectSrv();
				}

			} else {
				LogFactory.d(TAG, "tokene 轻登录拉取token");
				getToken();
			}

			break;

		default:
			break;
		}
	}

	private void getToken() {
		getToken(false);
	}

	/**
	 * Binds OnGetToken before sending the request, so the handler is already in place when the
	 * reply arrives; the returned id is kept to match against that reply.
	 */
	private void getToken(boolean justGetToken) {
		/************************************* 轻登录全局回调 *********************************************/
		CLogicEvtContainer.GetInst().evt_OnGetToken.Bind(this, "OnGetToken");// 获取token后进行连接
		m_nGetTokenTransId = CLogicApi.getToken();// gettoken请求
	}

	/**
	 * Only refreshes the service's connections, without the reset and start done by doLogin. If
	 * there is no service, it does nothing.
	 */
	protected void refreshConnection() {
		// 断开了,只需要从新获取连接就可以,减轻启动压
		if (AppService.getService() != null) {
			AppService.getService().RefreshConnection();
		}
	}

	// 连接与服务器,主要启动登录连接和心跳连接

	private void ConnectSrv() {
		// 登录
		LogFactory.e(TAG, "doLogin - 登录任务加入到工作线程");
		// The binding is made before the login thread starts so that OnLoginResult receives the
		// result; OnLoginResult unbinds itself once it handles a result.
		CEventContainer.GetInst().evt_OnLoginRet.Bind(this, "OnLoginResult");// 登录后初始化数据库
		CLogicApi.startLoginMode0(); // 启动线程,登录

	}

	public void OnLoginResult(CLoginRet ret) {

		LogFactory.e(TAG, "OnLoginResult, 收到登录反回结果,ret: " + (int) ret.nRet);
		// A result that arrives while no attempt is running is dropped, and the binding stays in
		// place.
		if (m_eLoginMode == eLoginMode.eNone) {
			LogFactory.e(TAG, "OnLoginResult,但登录模式不对: eLoginMode.eNone, 直接返回");
			return;
		}
		CEventContainer.GetInst().evt_OnLoginRet.UnBind(this);

		// The mode is cleared before the switch so that the startLiteLogin and startReLogin
		// retries below pass their idle check.
		eLoginMode oldMode = m_eLoginMode;
		m_eLoginMode = eLoginMode.eNone;
		switch (ret.nRet) {
		// These codes retry as a lite login when a backup IP exists. Otherwise they report -1 to
		// listeners, and after a lite login they also call ctrlRefreshCount.
		case -3:
		case -9:
			if (EngineConst.getBackUpIp() != null) {
				startLiteLogin(false);
			} else {

				if (oldMode == eLoginMode.eLiteLogin) {
					IMOApp.getApp().getCorpTreeManager().ctrlRefreshCount();
				}

				/************************************* 轻登录全局回调 *********************************************/
				try {
					CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.invoke(-1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			break;

		// On success the logic status is set to connected, the retry timer stops, and the version
		// flavour follows corp membership. A lite login also opens storage if it is closed, saves
		// caches and fetches the user's own user and corp info. Every success then sets up push,
		// sends the login-over signal, stores corpuc, starts the call login and reports 0.
		case 0:
			DataEngine.getInstance().setLogicStatus(DataEngine.LOGICSTATUS.CONNECTED);
			NetworkProTask.getInstance().stopTimer();

			if (IMOApp.getApp().getCorpManager().isUserInCorp()) {
				if (VersionHelper.changeVersionToPublic()) {
					IMOLoginUtil.saveUId();
				}
			} else {
				if (VersionHelper.changeVersionToPersonage()) {
					IMOLoginUtil.saveUId();
				}
			}

			if (oldMode == eLoginMode.eLiteLogin) {
				if (!IMOStorage.getInstance().isOpen()) { // while reLogin
															// storage not close
					initData(EngineConst.uId);
				}
				IMOLoginUtil.saveLocalCache();
				IMOLoginUtil.saveUId();

				SelfUpdateLogic.getInst().getSelfUserInfo();
				SelfUpdateLogic.getInst().getSelfCorpInfo();
				LocalCacheHelper.getLocalCacheInstance().saveSelf();

			}
			IMOApp.getApp().setPushAlias();

			startPush();

			CNetFacade.GetInst().SendLoginOver();

			IMOApp.getApp().getCorpTreeManager().setServiceCorpUc(ret.corpuc);

			initLoginAfterIM();

			/************************************* 轻登录全局回调 *********************************************/
			try {
				CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.invoke(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Drops the saved token, then restarts as a relogin; for login types 3 and 4, doLogin then
		// fetches a fresh token.
		case 202:
			LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
			loginHelper.cleanToken();
			startReLogin(false); // 重新走登录流程
			break;

		case 102:
		case 123:
		case 125:
			loginNotifyHandler.sendEmptyMessage(2);
			break;

		case 119:
			String hint = ret.m_sErrMsg;
			this.OnForceExitByServer(hint);
			// 用户被服务器强制退出
			break;

		// Like -3, these retry through the backup IP when there is one; without it they post
		// message 2, which returns to the login screen.
		case 118:
		case 1000:
			if (EngineConst.getBackUpIp() != null) {
				startLiteLogin(false);
			} else {
				loginNotifyHandler.sendEmptyMessage(2);
			}
			break;
		// Code 132 shows the update prompt only in the private version and is otherwise ignored,
		// whereas 115 always shows it.
		case 132:
			if (VersionHelper.isPrivate()) {
				// 更新
				Message msg = new Message();
				msg.obj = ret;
				msg.what = 5;
				loginNotifyHandler.sendMessage(msg);
			}
			break;
		case 115: // 版本有更新 更新
			Message msg = new Message();
			msg.obj = ret;
			msg.what = 5;
			loginNotifyHandler.sendMessage(msg);
			break;

		// The server's error text travels as msg.obj, so the handler can show it before going back
		// to login.
		case 131:
			String errorMsg = ret.m_sErrMsg;
			Message msg1 = new Message();
			msg1.obj = errorMsg;
			msg1.what = 6;
			loginNotifyHandler.sendMessage(msg1);
			break;

		default:
			break;
		}
	}

	// 处理强制退出
	public void onForceExit() {
		// 这里停止了,登录重连
		NetworkProTask.getInstance().StopObserveLoginFail();
		NetworkProTask.getInstance().setLogOuting(true);

		// 精况当前的所有网络资源
		requestLogOut();
		// The exit steps run only while the last activity is not finishing. Once finish() has been
		// called, a repeat call skips the broadcast and the navigation.
		if (!IMOApp.getApp().getLastActivity().isFinishing()) {
			IMOApp.getApp().sendSystemWideForceExit();
			// 发送另一个在线广播，通知其它地方退出
			EngineConst.QuitReason = CommonConst.eQuitReason.eForceExit;
			NoticeManager.offlineNotice();

			IMOApp.getApp().turn2LoginForLogout(IMOApp.getApp().getLastActivity(), true);
			IMOApp.getApp().getLastActivity().finish();
		}
	}

	/**
	 * Dialog shown by OnForceExitByServer. It is non-null while visible, which stops a second
	 * dialog from opening.
	 */
	Dialog alertDialog = null;

	/**
	 * Runs on the last activity's UI thread. An empty hint exits at once. Otherwise a confirm
	 * dialog is shown, and either its button or the Back key clears the saved password and then
	 * calls onForceExit.
	 */
	public void OnForceExitByServer(final String hint) {
		// 强制退出

		IMOApp.getApp().getLastActivity().runOnUiThread(new Runnable() {
			final String message = hint;

			@Override
			public void run() {
				if (alertDialog == null) {
					if (TextUtils.isEmpty(message)) {

						onForceExit();
					} else {
						alertDialog = DialogFactory.getConfirmDialog(IMOApp.getApp().getLastActivity(), message, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								PreferenceManager.clearCurUserPwd();
								onForceExit();
							}
						});

						alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// A repeat count of 0 means only the first Back event counts.
								// Returning false leaves the key to the default handling.
								if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
									alertDialog.dismiss();
									PreferenceManager.clearCurUserPwd();
									onForceExit();
								}
								return false;
							}
						});

						alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								alertDialog = null;
							}
						});
						alertDialog.show();
					}
				}
			}
		});
	}

	/**
	 * Replies with a different taskId are ignored. Result 0 may switch the version and then
	 * connects, unless justGetToken is set. Result 10 opens phone binding. Any other result clears
	 * the mode and posts nRet to the handler, so a result of -1 becomes message 7.
	 */
	public void OnGetToken(GetTokenRet ret) {
		int nTransId = ret.taskId;
		int nRet = ret.nResult;
		if (m_nGetTokenTransId == nTransId) {
			m_nGetTokenTransId = 0;
			CLogicEvtContainer.GetInst().evt_OnGetToken.UnBind(this);
			if (nRet == 0) {
				// 获取到了token进行连接
				if (IMOApp.getApp().getCorpManager().isUserInCorp()) {
					if (VersionHelper.changeVersionToPublic()) {
						IMOLoginUtil.saveUId();
					}
				} else {
					if (VersionHelper.changeVersionToPersonage()) {
						IMOLoginUtil.saveUId();
					}
				}

				if (!ret.justGetToken) {
					ConnectSrv();
				}

			} else if (nRet == 10) {
				// 需要绑定手机
				m_eLoginMode = eLoginMode.eNone;
				Intent intent = new Intent(IMOApp.getApp(), BindPhoneActivity.class);
				// NEW_TASK is needed because the activity is started from the application context
				// rather than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				IMOApp.getApp().startActivity(intent);
			} else {
				if (nRet < 0) {
					nRet = 7;// token获取失败,表示网络失败
				}
				m_eLoginMode = eLoginMode.eNone;

				loginNotifyHandler.sendEmptyMessage(nRet);
			}
		}
	}

	// 启动网络请求
	public void startNetConect(boolean bReset) {

		// With bReset, all connections are rebuilt before start is called.
		if (bReset) {
			AppService.getService().reset(); // 重新启动所有连接
		}

		AppService.getService().start();

	}

	public void requestLogOut() {

		CNetFacade.GetInst().requestLogOut();
	}

	/**
	 * Closes the current storage, then opens it for uid and sets up the file paths. An exception
	 * is printed and not passed on.
	 */
	public void initData(int uid) {
		// 登陆后初始化数据库
		IMOApp.imoStorage.close();

		try {
			IMOApp.imoStorage.open(uid);
			IOUtil.initFilePath();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True from the moment a start method runs until the login result, a token failure or the
	 * phone-binding case sets the mode back to eNone.
	 */
	public boolean isConnecting() {
		return m_eLoginMode == eLoginMode.eLiteLogin || m_eLoginMode == eLoginMode.eReLogin;
	}

	public void initLoginAfterIM() {

		// Only when calls are allowed does this log the user id in through LoginDelegate and
		// register this object for its callbacks; a false return is only logged.
		if (IMOApp.getApp().canUseMtcCall()) {
			// 视频服务器登录还根据用户需求改变
			try {
				String sUser = Integer.toString(EngineConst.uId);
				String sPassword = "<password>";
				String sServer = "sudp:dev.ae.justalkcloud.com:9851";

				if (!LoginDelegate.login(sUser, sPassword, sServer)) {
					LogFactory.e(TAG, toString() + " initLoginAfterIM CyvabexLoginFailed");
				}
				LoginDelegate.setCallback(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void mtcLoginOk() {
		LogFactory.e(TAG, toString() + "mtcLoginOk!");
	}

	public void startPush() {
		AndroidUtil.getUdid(IMOApp.getApp());
	}

	@Override
	public void mtcLoginDidFail() {
		LogFactory.e(TAG, toString() + "mtcLoginDidFail!");
	}

	@Override
	public void mtcLogoutOk() {
		LogFactory.e(TAG, toString() + "mtcLogoutOk!");
		// Both logout callbacks stop MiPush, so push ends whichever way the call session logs out.
		MiPush.stop(IMOApp.getApp());
	}

	@Override
	public void mtcLogouted() {
		LogFactory.e(TAG, toString() + "mtcLogouted!");
		MiPush.stop(IMOApp.getApp());
	}

	@Override
	public void mtcAuthRequire(String id, String nonce) {
		LogFactory.e(TAG, toString() + "mtcAuthRequire no use!");
	}

}
