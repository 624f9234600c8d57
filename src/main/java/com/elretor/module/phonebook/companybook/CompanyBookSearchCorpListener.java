/*
 * Opens ApplyCorpActivity after setting slot 2 of the navigation stack and reporting the contact
 * search-organization event. Unlike CompanyBookCreateCorpListener, it sends nothing to
 * MobclickAgent.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.join.ApplyCorpActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;

class CompanyBookSearchCorpListener implements View.OnClickListener {
    final CompanyBookEmptyFragment owner;

    CompanyBookSearchCorpListener(CompanyBookEmptyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        NavigationStack.getInstance().replaceAt(2, "查找");
        /**
         * 埋点：联系人界面，查找组织按钮
         */
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.contact_search_organization));
        owner.startActivity(new Intent(owner.getActivity(), ApplyCorpActivity.class));
    }
}
