package com.elretor.module.config;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.LocalCache;
import com.elretor.util.PrefsUtil;

/**
 * New-message notification settings: show notifications, and play the message sound. Both are
 * the same settings (and preference keys) that the system settings screen switches.
 */
public class NotificationSetActivity extends AbsBaseActivity {
    private CheckBox pushCheck;
    private CheckBox soundCheck;

    @Override
    protected void installViews() {
        setContentView(R.layout.notification_set_activity);
        mTitleBar.showLeftAndCenter("", "新消息通知");
        pushCheck = (CheckBox) findViewById(R.id.cb_notification_push);
        soundCheck = (CheckBox) findViewById(R.id.cb_notification_sound);
        pushCheck.setChecked(LocalCache.allowPush);
        soundCheck.setChecked(LocalCache.allowSound);
    }

    @Override
    protected void registerEvents() {
        mTitleBar.setLeftBtnListener(new NotificationFinishListener(this));
        pushCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalCache.allowPush = isChecked;
                PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"is_notification", isChecked});
            }
        });
        soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalCache.allowSound = isChecked;
                PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"msg_notice", isChecked});
            }
        });
    }
}
