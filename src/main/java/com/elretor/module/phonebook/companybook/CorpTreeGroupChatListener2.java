/*
 * Opens the company group chat entry from the organization tree and picks the screen by server
 * environment. Overseas environments go straight to GroupsActivity. All others report tracking
 * events and open CorpContactActivity.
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

/**
 * 点击公司群聊
 */
class CorpTreeGroupChatListener2 implements View.OnClickListener {
    final CorpTreeFragment owner;

    CorpTreeGroupChatListener2(CorpTreeFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // The overseas branch reports no tracking event and leaves the navigation stack untouched.
        if (ServerConfig.isOverseasEnv()) {
            Intent groupChatList = new Intent(owner.getActivity(), GroupsActivity.class);
            owner.startActivity(groupChatList);
        } else {
            /**
             * 点击公司群埋点
             */
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.contact_company_groupchat));
            // The label is set before getHistory is read, so MobclickAgent receives a history that
            // ends with it.
            NavigationStack.getInstance().replaceAt(2,"公司群聊");
            MobclickAgent.onEvent(owner.getActivity(), NavigationStack.getInstance().getHistory(),
                    0, "");
            Intent intent = new Intent(owner.getActivity(), CorpContactActivity.class);
            owner.startActivity(intent);
        }

    }
}
