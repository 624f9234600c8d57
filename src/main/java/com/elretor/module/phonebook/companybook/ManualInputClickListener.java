/*
 * Handles the manual-input option. It reports a client event, replaces navigation stack entry 3
 * with this choice's label, sends the history to MobclickAgent, then opens
 * InviteByInputPhoneActivity.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

class ManualInputClickListener implements View.OnClickListener {
    final InviteColleaguesFragment fragment;

    ManualInputClickListener(InviteColleaguesFragment inviteColleaguesFragment) {
        this.fragment = inviteColleaguesFragment;
    }

    public void onClick(View view) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.add_colleague_input));
        NavigationStack.getInstance().replaceAt(3, "手动输入");
        // History is read after replaceAt, so the event carries the updated path.
        MobclickAgent.onEvent(fragment.getActivity(), NavigationStack.getInstance().getHistory(), 0, "");
        Intent intent = new Intent(fragment.getActivity(), InviteByInputPhoneActivity.class);
        fragment.startActivity(intent);
    }
}
