/*
 * Opens group chat from the corporate tree. In the overseas server environment it goes straight to
 * GroupsActivity with no tracking. Otherwise it reports a click event, replaces navigation entry 2
 * with the company group chat label, sends the resulting navigation history to the analytics agent
 * and opens CorpContactActivity.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.GroupsActivity;
import com.elretor.module.phonebook.CorpContactActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.elretor.util.ServerConfig;
import com.umeng.analytics.MobclickAgent;

class CorpTreeGroupChatListener implements View.OnClickListener {
    final CorpTreeFragment fragment;

    CorpTreeGroupChatListener(CorpTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if(ServerConfig.isOverseasEnv()) {
            Intent mIntent = new Intent(fragment.getActivity(), GroupsActivity.class);
            fragment.startActivity(mIntent);
        } else {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.contact_company_groupchat));
                // The analytics call below reads the history, so this replacement must happen
                // first.
                NavigationStack.getInstance().replaceAt(2, "公司群聊");
                MobclickAgent.onEvent(fragment.getActivity(), NavigationStack.getInstance().getHistory(), 0, "");

                Intent mIntent = new Intent(fragment.getActivity(), CorpContactActivity.class);
                fragment.startActivity(mIntent);
        }
    }
}
