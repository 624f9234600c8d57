/*
 * Shows and changes two boolean schedule settings, allowView on a check item and allowSetForMe on
 * an image switcher, and syncs them with the server through the calendar logic. installViews first
 * shows the values cached in the schedule_settings preferences, both defaulting to true, and then
 * starts a query for the current user. onSettingsGet and onSettingsModified receive server replies
 * through the bindings made in bindEvents and post message 1, which MyHandleMsg applies to both
 * views. Tapping the check item sends both current values through startFetchTask, but only when
 * the item's state differs from the stored preference.
 */
package com.elretor.module.schedule;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.AppLog;
import com.elretor.util.DialogUtils;
import com.elretor.view.SettingItemView;

/**
 * 日程设置页
 */
public class ScheduleSettingsActivity extends AbsBaseActivity implements SettingItemView.SettingItemClickListener {

    SettingItemView allowViewItem;

    ImageView switcher;

    /**
     * 本地配置XML
     */
    private SharedPreferences prefs;
    /**
     * 设置状态值是否被修改过
     */
    private boolean modified;

    boolean allowSetForMe;

    @Override
    protected void installViews() {
        setContentView(R.layout.schedule_settings);
        // The confirm dialog is created before the title and views are set up.
        showCloseConfirm();
        mTitleBar.setSimpleTitle("", "日程设置");

        allowViewItem = (SettingItemView) findViewById(R.id.siv_allow_look);
        switcher = (ImageView) findViewById(R.id.iv_switcher);

        allowViewItem.setOnClickListener(this);
        switcher.setOnClickListener(switcherClickListener);

        // The private preferences file supplies the initial state before the server answers; both
        // keys default to true when absent.
        prefs = getSharedPreferences("schedule_settings", Context.MODE_PRIVATE);

        boolean allowView = prefs.getBoolean("allowView", true);
        boolean allowSetForMe = prefs.getBoolean("allowSetForMe", true);

        allowViewItem.setChecked(allowView);
        setSwitcherState(allowSetForMe);

        // 发送获取日程设置请求
        IMOApp.getInstance().getCalendarLogic().startQueryTask(NetworkConstants.cid, NetworkConstants.uid);
    }

    Dialog confirmDialog;

    /**
     * Only builds the dialog and stores it in confirmDialog. setCancelable(false) means the back
     * key cannot dismiss it.
     */
    private void showCloseConfirm() {
        confirmDialog = DialogUtils.createWhiteDialog(this, getString(R.string.alert_close_create), new ScheduleSettingsConfirmClickListener(this),
                "继续设置", new ScheduleSettingsCancelClickListener(this), "取消", false);
        confirmDialog.setCancelable(false);

    }

    /**
     * The tag records the state as 1 or 0 alongside the image, since isSwitcherChecked reads the
     * tag rather than the drawable.
     */
    private void setSwitcherState(boolean safe) {
        if (safe) {
            switcher.setTag(1);
            switcher.setImageResource(R.drawable.icon_setting_item_checkbox_selected);
        } else {
            switcher.setTag(0);
            switcher.setImageResource(R.drawable.icon_setting_item_checkbox_default);
        }
    }

    private boolean isSwitcherChecked() {
        // Any tag other than 0 counts as checked. The tag is set in installViews, before any click
        // can read it.
        return !"0".equals(switcher.getTag().toString());
    }

    @Override
    protected void registerEvents() {
        mTitleBar.setLeftBtnListener(new ScheduleSettingsBackClickListener(this));
    }

    @Override
    public void onSettingItemClick(View view) {
        switch (view.getId()) {
            case R.id.siv_allow_look:
                AppLog.logDebug("ScheduleSettingsActivity", "onSettingItemClick(allowView)");
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_allow_others_to_check_my_schedule));
                // A request is sent only when the item's state differs from the stored preference.
                // It carries both the item's new state and the switcher state.
                if (prefs.getBoolean("allowView", true) != allowViewItem.isChecked()) {
                    IMOApp.getInstance().getCalendarLogic().startFetchTask(allowViewItem.isChecked(), isSwitcherChecked());
                    modified = true;
                }
                break;
        }
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                if (!isFinishing()) {
                    // allowView reads as false if it is missing from the bundle, while
                    // allowSetForMe falls back to the stored preference.
                    allowViewItem.setChecked(msg.getData().getBoolean("allowView"));
                    setSwitcherState(msg.getData().getBoolean("allowSetForMe", prefs.getBoolean("allowSetForMe", true)));
                }
                break;
        }
        // The superclass handler also receives every message, including code 1.
        super.MyHandleMsg(msg);
    }

    /**
     * Delivered through scheduleFetchParams. On success or failure, when the ids are the current
     * user's, the returned values are posted as message 1. On failure,
     * ScheduleSettingsModifyFailRunnable also runs on the UI thread.
     */
    public void onSettingsModified(Integer retCode, Integer scid, Integer suid, Boolean allowView, Boolean allowSet) {
        if (retCode == 0) {
            if (scid == NetworkConstants.cid && suid == NetworkConstants.uid) {
                Message message = Message.obtain();
                message.what = 1;
                Bundle data = new Bundle();
                data.putBoolean("allowView", allowView);
                data.putBoolean("allowSetForMe", allowSet);
                message.setData(data);
                getMyUIHandler().sendMessage(message);
            }
        } else {
            runOnUiThread(new ScheduleSettingsModifyFailRunnable(this));
            if (scid == NetworkConstants.cid && suid == NetworkConstants.uid) {
                Message message = Message.obtain();
                message.what = 1;
                Bundle data = new Bundle();
                data.putBoolean("allowView", allowView);
                data.putBoolean("allowSetForMe", allowSet);
                message.setData(data);
                getMyUIHandler().sendMessage(message);
            }
        }
    }

    /**
     * Delivered through schedulePollParams. On failure only ScheduleSettingsSyncFailRunnable runs,
     * so the views keep their current values.
     */
    public void onSettingsGet(Integer retCode, Integer scid, Integer suid, Boolean allowView, Boolean allowSet) {
        if (retCode == 0) {
            if (scid == NetworkConstants.cid && suid == NetworkConstants.uid) {
                Message message = Message.obtain();
                message.what = 1;
                Bundle data = new Bundle();
                data.putBoolean("allowView", allowView);
                data.putBoolean("allowSetForMe", allowSet);
                message.setData(data);
                getMyUIHandler().sendMessage(message);
            }
        } else {
            runOnUiThread(new ScheduleSettingsSyncFailRunnable(this));
        }
    }

    @Override
    protected void bindEvents() {
        // The method names passed here must match the callback methods' names; unBindEvents
        // removes both bindings.
        IMOApp.getInstance().getCalendarLogic().scheduleFetchParams.bind(this, "onSettingsModified");
        IMOApp.getInstance().getCalendarLogic().schedulePollParams.bind(this, "onSettingsGet");
        super.bindEvents();
    }

    @Override
    protected void unBindEvents() {
        IMOApp.getInstance().getCalendarLogic().scheduleFetchParams.unbind(this);
        IMOApp.getInstance().getCalendarLogic().schedulePollParams.unbind(this);
        super.unBindEvents();
    }

    /**
     * Initialised together with the instance, so it already exists when installViews attaches it
     * to the switcher.
     */
    private View.OnClickListener switcherClickListener = new ScheduleSettingsSwitcherClickListener(this);

}
