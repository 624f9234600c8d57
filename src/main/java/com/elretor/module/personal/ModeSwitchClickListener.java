/*
 * Handles the mode-switch button. It chooses a tracking event by matching the button's current
 * label against two string resources, then finishes every open activity and launches the main
 * activity group.
 */
package com.elretor.module.personal;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.util.AppUtils;

/**
 * 模式切换按钮的点击事件
 */
class ModeSwitchClickListener implements View.OnClickListener {

    final ModeSwitchActivity activity;

    ModeSwitchClickListener(ModeSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The label decides which event is reported. A label matching neither string reports
        // nothing but still leads to the restart below.
        if (activity.switchButton.getText().toString().equals(activity.getResources().getString(R.string.enter_orga))) {
            IMOApp.getApp().reportEvent("client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_enter_a_organization_while_get_a_roll_call_click));
        } else if (activity.switchButton.getText().equals(activity.getResources().getString(R.string.known))) {
            IMOApp.getApp().reportEvent("client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_i_know_while_quit_an_organization_click));
        }
        // Existing activities are finished first, then the main group is launched from this
        // activity's context.
        IMOApp.getApp().finishAllActivities();
        MainActivityGroup.launch(activity.mContext);
    }

}
