/*
 * Reports a client_event for the plus-sign click, then runs the same onCreateCorpClick as
 * ApplyInviteAddClickListener. The report always comes before the handler.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class ApplyInviteTrackedAddListener implements View.OnClickListener
{
    final ApplyInviteActivity activity;

    ApplyInviteTrackedAddListener(ApplyInviteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.apply_and_invite_plus_sign_click));
        activity.onCreateCorpClick();
    }
}
