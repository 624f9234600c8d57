/*
 * Starts CreateCorpActivity from the empty company-book page. It first reports the contact
 * create-organization event, then sets slot 2 of the navigation stack and sends the updated
 * history to MobclickAgent.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.join.CreateCorpActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

class CompanyBookCreateCorpListener implements View.OnClickListener {
    final CompanyBookEmptyFragment owner;

    CompanyBookCreateCorpListener(CompanyBookEmptyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        /**
         * 埋点：联系人-创建组织
         */
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.contact_create_organization));
        NavigationStack.getInstance().replaceAt(2, "创建组织");
        // getActivity() is the context for both the event and the intent, so the fragment must be
        // attached when clicked; a detached fragment returns null here.
        MobclickAgent.onEvent(owner.getActivity(), NavigationStack.getInstance().getHistory(),
                0, "");
        owner.startActivity(new Intent(owner.getActivity(), CreateCorpActivity.class));
    }
}
