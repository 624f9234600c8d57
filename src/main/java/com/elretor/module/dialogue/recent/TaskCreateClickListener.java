/*
 * Handles the task-creation entry of the more menu: it closes the popup, opens the task creation
 * screen, and reports a tracking event chosen by connection type.
 */
package com.elretor.module.dialogue.recent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.templus.ui.TasKCreaterFragmentActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;

class TaskCreateClickListener implements View.OnClickListener {
   final MoreMenuClickListener owner;

    TaskCreateClickListener(MoreMenuClickListener menuListener) {
        owner = menuListener;
    }
    @Override
    public void onClick(View view) {
        owner.fragment.dismissPopup();
        Intent intent = new Intent(owner.fragment.activity, TasKCreaterFragmentActivity.class);
        Bundle bundle = new Bundle();
        // The bundle carries only chatType, set to -1; putExtras copies it into the intent's
        // extras.
        bundle.putInt("chatType", -1);
        intent.putExtras(bundle);
        owner.fragment.startActivity(intent);
        // Connection type 1 reports the personality-frame event; any other type reports the
        // organization-frame event.
        if(ServerConfig.isConnType1()) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_workchat_tab_in_plus_sign_lunch_a_task_click));
        }else{
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_workchat_tab_in_plus_sign_lunch_a_task_click));
        }
    }
}
