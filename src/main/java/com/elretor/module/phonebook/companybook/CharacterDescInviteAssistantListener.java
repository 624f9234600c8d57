/*
 * Starts AssistHrActivity, whose back, cancel, contact-pick and submit buttons are handled by the
 * AssistHr listeners. Before that it labels slot 2 of the navigation stack and reports the
 * invite-assistant event. The intent carries no extras.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;

/**
 * 邀请助理
 */
class CharacterDescInviteAssistantListener implements View.OnClickListener {
    final CharacterDescActivity owner;

    CharacterDescInviteAssistantListener(CharacterDescActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        NavigationStack.getInstance().replaceAt(2, "邀请助理");
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.role_category_guide_ceo_invite_assistant_webpage_button));
        Intent inviteAssistant = new Intent(owner.mContext, AssistHrActivity.class);
        owner.startActivity(inviteAssistant);
    }
}
