/*
 * Click handler that hands the invitation share to the activity's own Sina Weibo routine instead
 * of building a share request here. It then records the click in the event report and the
 * analytics navigation path.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

class SinaWeiboShareClickListener implements View.OnClickListener {
    final ShareInviteActivity activity;

    SinaWeiboShareClickListener(ShareInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.shareToSina();

        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_add_a_new_contact_share_the_invitation_sina_click));
        // Slot 4 gets the Weibo label before the history is sent.
        NavigationStack.getInstance().replaceAt(4, "新浪微博");
        MobclickAgent.onEvent(activity.mContext, NavigationStack.getInstance().getHistory(), 0, "");

    }
}
