/*
 * Receives login and logout events from LoginDelegate and prepares the call SDK's native libraries
 * before login. Login events are only logged, and both logout events stop MiPush. loadOrDownload
 * either posts LoginAfterImTask when the libraries are loaded or starts a delayed download. The
 * download chain of SoDownloadTask, SoLoadCallback and SoLoadFinishTask ends by calling
 * initLoginAfterIM on this object.
 */
package com.elretor.corp;

import com.elretor.appconfig.FeatureFlags;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.cyvabex.cloud.juslogin.LoginDelegate;
import com.cyvabex.cloud.juspush.MiPush;

import java.util.Timer;
import java.util.TimerTask;

public class CyvabexLoginCallback implements  LoginDelegate.Callback {

	@Override
	public void mtcLoginOk() {
		AppLog.logError("CyvabexLogic", this.toString( ) +"mtcLoginOk!");
	}

	@Override
	public void mtcLoginDidFail() {
		AppLog.logError("CyvabexLogic", this.toString( ) +"mtcLoginDidFail!");
	}

	@Override
	public void mtcLogoutOk() {
		AppLog.logError("CyvabexLogic", this.toString( ) +"mtcLogoutOk!");
		MiPush.stop(IMOApp.getInstance());
	}

	@Override
	public void mtcLogouted() {
		AppLog.logError("CyvabexLogic", this.toString( ) +"mtcLogouted!");
		MiPush.stop(IMOApp.getInstance());
	}

	@Override
	public void mtcAuthRequire(String obj, String e) {
		AppLog.logError("CyvabexLogic", this.toString( ) +"mtcAuthRequire no use!");
	}
	
	public void startDownloadIfMissing() {
		// Nothing happens when the feature is disabled or isSoDownloaded already reports true.
		if(!CyvabexSoLoader.getInstance().isSoDownloaded() && !FeatureFlags.isCyvabexDisabled()) {
			AppLog.logError("CyvabexLogic", "cyvabexDownload start download cyvabex so files");
			// A one-shot Timer runs the download after 10000 ms off the main thread. Cancelling it
			// in finally ends the timer's thread even if the download throws.
			final Timer downloadTimer = new Timer();
			final SoDownloadTask downloadTask = new SoDownloadTask(this);
			downloadTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						downloadTask.run();
					} finally {
						downloadTimer.cancel();
					}
				}
			}, 10000);
		}
	}
	
	public void loadOrDownload() {
		if(!FeatureFlags.isCyvabexDisabled()) {
			if (CyvabexSoLoader.getInstance().isSoLoaded()) {
				IMOApp.getInstance().getMainHandler().post(new LoginAfterImTask(this));
			} else {
				startDownloadIfMissing();
			}
		}
	}
	
	public void initLoginAfterIM() {
		if(!FeatureFlags.isCyvabexDisabled()) {
			// This condition guards the whole try statement below.
			if(IMOApp.getInstance().shouldInitCyvaBex())
			try {
				// The numeric uid is sent as a string user name.
				boolean loginRet = LoginDelegate.login(Integer.toString(NetworkConstants.uid), "CYVABEX_PASSWORD", "sudp:dev.ae.justalkcloud.com:9851");
				if(!loginRet)
					AppLog.logError("CyvabexLogic", this.toString( ) +" initLoginAfterIM CyvabexLoginFailed");
				// The callback is registered after the login call, whether or not that call
				// returned true.
				LoginDelegate.setCallback(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
