/*
 * Opens CreateCorpActivity from the description page after labelling slot 2 of the navigation
 * stack and reporting the create-organization event. Unlike CharacterDescApplyCorpListener, it
 * ignores the owner's type and opens the same activity on every click.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.join.CreateCorpActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;

/**
 * 我来创建
 */
class CharacterDescCreateCorpListener implements View.OnClickListener {
    final CharacterDescActivity owner;

    CharacterDescCreateCorpListener(CharacterDescActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        NavigationStack.getInstance().replaceAt(2, "我来创建");
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.role_category_guide_ceo_create_organization_webpage_button));
        Intent createCorp = new Intent(owner.mContext, CreateCorpActivity.class);
        owner.startActivity(createCorp);
    }
}
