/*
 * Opens InviteColleaguesActivity from the organization tree after reporting the add-colleague
 * event and setting slot 2 of the navigation stack.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.phonebook.InviteColleaguesActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;

/**
 * 添加同事
 */
class CorpTreeAddColleagueListener implements View.OnClickListener {
    final CorpTreeFragment owner;

    CorpTreeAddColleagueListener(CorpTreeFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.contact_add_colleague));
        NavigationStack.getInstance().replaceAt(2, "添加同事");
        Intent manageTree = new Intent(owner.getActivity(),
                InviteColleaguesActivity.class);
        owner.startActivity(manageTree);
    }
}
