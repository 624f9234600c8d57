/*
 * Tracks whether the server reports a newer app version and drives the upgrade dialog.
 * Construction registers onUpdateVersion and OnLoginResult with the shared delegate registry.
 * checkUpdate, checkVersion and cancelDownload send a version request, and the reply comes back
 * through onUpdateVersion. That method sets updateAvailable, the global flags and the bottom bar
 * marker, caches the reply in preferences and then notifies updateListener. If
 * setDialogShowing(true) was called earlier, a positive reply also opens the dialog through
 * UpgradeDialogTask, and UpdateOverListener clears dialogShowing when the dialog reports event 2.
 */
package com.elretor.corp;

import android.content.Context;

import com.elretor.global.GlobalConfig;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.network.packet.UpdateVersionInPacket;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.LoginResult;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.AppUpdater;
import com.elretor.util.AppUtils;
import com.elretor.util.PrefsUtil;

public class AppUpdateManager{
    private String versionName;
    private String versionDesc;
    private boolean updateAvailable;
    /**
     * Fired with 0 after every version reply, whichever branch ran; listeners are declared with
     * one Integer argument.
     */
    public CommonDelegate updateListener = new CommonDelegate(new Class[]{Integer.class});
    
    /**
     * Package-visible so UpdateOverListener can reset it; while true, a positive version reply
     * opens the dialog at once.
     */
    boolean dialogShowing = false;
    
    public AppUpdateManager(){
        registerCallbacks();
    }

    private void registerCallbacks() {
        // Methods are registered by name as strings, so renaming onUpdateVersion or OnLoginResult
        // means changing these strings too.
        DelegateRegistry.getInstance().updateVersionDelegate.register(this, "onUpdateVersion");
        DelegateRegistry.getInstance().loginResultDelegate.register(this,"OnLoginResult");
    }
    
    public void onUpdateVersion(UpdateVersionInPacket appVersionInfo)
    {
        byte flag = appVersionInfo.getFlag();
        AppLog.logError(getClass().getName(), appVersionInfo.toString());
        /** flag 1bit version, 2bit  upgrade, 3bit 提醒 */
        boolean bFlagVersion = (flag & 1) > 0;
        boolean bFlagUpgrade = (flag & 2) > 1;// 强制尚未使用
        boolean bFlagAlert = (flag & 4) > 2;

        // Only a reply with bits 1 and 4 both set counts as an update. Flag 5 (binary 101) takes
        // this branch, while flag 1 or flag 4 alone falls to the else branch and clears every
        // update marker; bit 2 is read but does not affect the choice.
        if (bFlagVersion && bFlagAlert)
        {  
            long  versionNum = appVersionInfo.getVersion();   
            int  build = appVersionInfo.getBuild();   
            long versiondevNo = appVersionInfo.getDevNo(); // 目前没用到
            // versionName holds the info text for the dialog and versionDesc holds the download
            // URL; startUpdate passes them in those roles.
            versionName =  appVersionInfo.getInfo();
            versionDesc =  appVersionInfo.getDownloadURL();
            
            LocalCache.initDone = true;
            updateAvailable = true;
            GlobalConfig.hasNewVersion = true;
            IMOApp.getInstance().getBottomBarManager().setUpdateAvailable(true);
            
            // Today's date and the version fields are written to the cache file only on this
            // branch, so the else branch leaves the last saved values in place.
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"lastrequestappversiontime", AppUtils.getTodaySlashDate()});
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"appversionnum", versionNum});
            // On this branch both flags are true, so both stored values are 1.
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"appversionflag", bFlagVersion ? 1 : 0});
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"appversionnotifyflag", bFlagAlert ? 1 : 0});
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"appversionbuilder", build});
            
            // A dialog requested earlier with setDialogShowing(true) is opened now that the
            // version details are known.
            if(dialogShowing)
                OnUpgradeDialogShow();
        }
        else {
            LocalCache.initDone = false;
            updateAvailable = false;
            GlobalConfig.hasNewVersion = false;
            IMOApp.getInstance().getBottomBarManager().setUpdateAvailable(false);
        }
        
        try
        {
            // Invoked after both branches, so listeners must read isUpdateAvailable to learn the
            // outcome; an exception from a listener is printed and swallowed.
            updateListener.invoke(0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void cancelDownload() {
        // Cancelling sends a new version request, so the reply runs onUpdateVersion again and
        // refreshes the state.
        NetFacade.getInstance().sendVersionInfo();
    }
    
    public void startUpdate(Context context) {
        // Title and button texts are passed as null and left to AppUpdater.
        showUpdateDialog(context, null, versionName, null, null, versionDesc);
    }
    
    public void showUpdateDialog(Context context, String title, String info, String updateBtnText, String cancelBtnText, String downloadUrl) {
        AppUpdater appUpdater = new AppUpdater(context);
        appUpdater.setTitle(title);
        appUpdater.setInfo(info);
        appUpdater.setUpdateButtonText(updateBtnText);
        appUpdater.setCancelButtonText(cancelBtnText);
        appUpdater.setDownloadUrl(downloadUrl);
        appUpdater.showUpdateDialog();
        // Each call creates a new AppUpdater, and UpdateOverListener reports its end event back to
        // this manager.
        appUpdater.setUpdateListener(new UpdateOverListener(this));
    }
    
    public void OnUpgradeDialogShow() {
        // Needs a current activity; the dialog is created on that activity's UI thread through
        // UpgradeDialogTask.
        IMOApp.getInstance().getCurrentActivity().runOnUiThread(new UpgradeDialogTask(this));
    }
    
    public void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }
    
    public void OnLoginResult(LoginResult result){
      // The login result is forwarded only when a local cache exists.
      if(IMOApp.getInstance().hasLocalCache())
          IMOApp.getInstance().getConnectLogic().onVerstionChange(result);
    }

    /** Whether checkUpdate may ask the server today (AppUtils.checkVersionChanged decides). */
    private boolean needUpdate = true;

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    /** Asks the server for the newest version when allowed; the reply arrives in onUpdateVersion. */
    public void checkUpdate() {
        // When needUpdate is false nothing is sent, so no reply reaches onUpdateVersion.
        if (needUpdate) {
            NetFacade.getInstance().sendVersionInfo();
        }
    }

    /** Asks the server for the newest version now (the about screen). */
    public void checkVersion() {
        NetFacade.getInstance().sendVersionInfo();
    }

    public void sendAppVersioin() {
        checkVersion();
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }
}
