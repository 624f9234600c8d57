/*
 * Tracks whether a newer app version is available and offers the upgrade. The constructor binds
 * onUpdateVersion to the global update-version event, and sendAppVersioin sends the request whose
 * reply reaches that handler. The handler decodes the packet's flag bits, stores the result both
 * here and in Globe, refreshes the bottom bar and saves the version details to preferences. When
 * asked for beforehand, it shows the upgrade dialog on the last activity's UI thread. Each reply,
 * in both branches, ends by firing evt_OnUpdateVersion with 0.
 */
package com.elretor.controller;

import android.content.Context;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.network.packet.UpdateVersionInPacket;
import com.elretor.util.Functions;
import com.elretor.util.ImoUpdate;
import com.elretor.util.LogFactory;
import com.elretor.util.PreferenceManager;

public class ImoUpdateManager {
    protected static final String TAG = "ImoUpdateManager";
    /**
     * Set in onUpdateVersion together with Globe.hasNewApp, so the two stay equal after each
     * reply.
     */
    private boolean hasNewApp;
    /**
     * info and downloadURL hold values from the last reply that reported a new app; they stay null
     * until then and feed updating().
     */
    private String info;
    private String downloadURL;

    public boolean hasNewApp() {
        return hasNewApp;
    }

    /**
     * Fired with argument 0 after every update-version reply, whichever branch ran.
     */
    public CCommonDelegate evt_OnUpdateVersion = new CCommonDelegate(new Class[]{Integer.class});

    public ImoUpdateManager() {
        bindEvents();
    }


    /**
     * The handler is named by the string "onUpdateVersion", which must keep matching the public
     * method below.
     */
    private void bindEvents() {
        CEventContainer.GetInst().evt_OnUpdateVersion.Bind(this, "onUpdateVersion");
    }

    private void unBindEvents() {
        CEventContainer.GetInst().evt_OnUpdateVersion.UnBind(this);
    }

    public void onUpdateVersion(UpdateVersionInPacket inPacket) {
        byte flag = inPacket.getFlag();
        // Bit decoding example: flag 0x05 gives skipMistake 1 (bit 0), lastVersion 0 (bit 1) and
        // appFlag 1 (bit 2).
        int skipMistake = flag & 0x01;
        int lastVersion = (flag & 0x02) >> 1;
        int appFlag = (flag & 0x04) >> 2;
        // Both bit 0 and bit 2 must be set; flag 0x01 gives appFlag 0 and falls to the else
        // branch.
        if (skipMistake == 1 && appFlag == 1) {
            long version = inPacket.getVersion();
            int build = inPacket.getBuild();
            inPacket.getDevNo();
            info = inPacket.getInfo();
            downloadURL = inPacket.getDownloadURL();
            Globe.hasNewApp = true;
            hasNewApp = true;
            IMOApp.getApp().getBottomBarManager().refreshSetting(true);

            // The stored appversionflag and appversionnotifyflag are always 1 here, since this
            // branch requires both bits.
            PreferenceManager.save(Globe.SP_FILE,
                    new Object[]{"lastrequestappversiontime", Functions.getYMDTime()});
            PreferenceManager.save(Globe.SP_FILE,
                    new Object[]{"appversionnum", version});
            PreferenceManager.save(Globe.SP_FILE,
                    new Object[]{"appversionflag", skipMistake});
            PreferenceManager.save(Globe.SP_FILE,
                    new Object[]{"appversionnotifyflag", appFlag});
            PreferenceManager.save(Globe.SP_FILE,
                    new Object[]{"appversionbuilder", build});

            // The dialog appears only if setNeedShowUpDailog(true) was called before the reply
            // arrived.
            if (isNeedShowUpDailog) {
                OnUpgradeDialogShow();
            }
        } else {
            // Clears the new-app state but leaves the saved preference values as they were.
            Globe.hasNewApp = false;
            hasNewApp = false;
            IMOApp.getApp().getBottomBarManager().refreshSetting(false);
        }
        try {
            evt_OnUpdateVersion.invoke(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAppVersioin() {
        CNetFacade.GetInst().sendAppVersion();
    }



    /**
     * Uses info and downloadURL from the last qualifying reply and passes null for the title and
     * button texts.
     */
    public void updating(Context context) {
        updateByDownloadURl(context, null, info, null, null, downloadURL);
    }
    public void updateByDownloadURl(Context context, String update_title,
                                    String update_info, String update_updatebtn, String update_cancel,
                                    String downloadURL) {
        ImoUpdate iu = new ImoUpdate(context);
        iu.setUpdate_title(update_title);
        iu.setUpdate_info(update_info);
        iu.setUpdate_updatebtn(update_updatebtn);
        iu.setUpdate_cancel(update_cancel);
        iu.setDownloadURL(downloadURL);
        // 显示是否更新对话框
        iu.showNoticeDialog();
        // State 2 clears isNeedShowUpDailog, so later replies no longer open the dialog; states 0
        // and 1 only log.
        iu.setUpdateListener(new ImoUpdate.UpdateListener() {
            public void OnUpdateOver(int state) {
                switch (state) {
                    case 0:
                        LogFactory.d(TAG, "用户取消了下载更新");
                        break;
                    case 1:
                        LogFactory.d(TAG, "下载更新失败了");

                        break;
                    case 2:
                        isNeedShowUpDailog = false;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Runs updating() on the UI thread of the app's last activity and uses that activity as the
     * dialog context.
     */
    public void OnUpgradeDialogShow() {
        IMOApp.getApp().getLastActivity().runOnUiThread(new Runnable() {
            public void run() {
                updating(IMOApp.getApp().getLastActivity());
            }
        });
    }

    /**
     * False by default, so onUpdateVersion shows no dialog unless a caller enables it.
     */
    private boolean isNeedShowUpDailog=false;

    public void setNeedShowUpDailog(boolean isNeedShowUpDailog) {
        this.isNeedShowUpDailog = isNeedShowUpDailog;
    }



}
