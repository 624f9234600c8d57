/*
 * Opens CorpTreeManageActivity. It reports the architecture-management event, sets slot 2 of the
 * navigation stack, sends the resulting history to MobclickAgent and then starts the activity.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.phonebook.CorpTreeManageActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

/**
 * 管理架构
 */
class CorpTreeManageListener implements View.OnClickListener {
    final CorpTreeFragment owner;

    CorpTreeManageListener(CorpTreeFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.contact_architecture_management));
        // Building the intent before the stack change has no effect on the result; only replaceAt
        // running before getHistory matters for the reported history.
        Intent manageTree = new Intent(owner.getActivity(), CorpTreeManageActivity.class);
        NavigationStack.getInstance().replaceAt(2, "架构管理");
        MobclickAgent.onEvent(owner.getActivity(), NavigationStack.getInstance().getHistory(),
                0, "");
        owner.startActivity(manageTree);
    }
}
