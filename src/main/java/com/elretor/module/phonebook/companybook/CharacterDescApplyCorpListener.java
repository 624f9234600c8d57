/*
 * Routes the description page's main button by the owner's type. Type 2 opens ApplyCorpActivity
 * and type 1 opens CreateCorpActivity, and each first sets its own navigation label and reports
 * its own tracking event.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.join.ApplyCorpActivity;
import com.elretor.module.join.CreateCorpActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;

/**
 * 申请加入
 */
class CharacterDescApplyCorpListener implements View.OnClickListener {
    final CharacterDescActivity owner;

    CharacterDescApplyCorpListener(CharacterDescActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Any other type value makes the click do nothing: no event, no navigation change and no
        // new activity.
        if (owner.type == 2) {// 申请加入
            // Both branches overwrite slot 2 of the navigation stack, the same slot the page's
            // back, create and invite buttons write.
            NavigationStack.getInstance().replaceAt(2, "申请加入");
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.role_category_guide_employee_join_organization_webpage_button));
            Intent applyJoinIntent = new Intent(owner.mContext,
                    ApplyCorpActivity.class);
            owner.startActivity(applyJoinIntent);
        } else if (owner.type == 1) {// 创建组织
            NavigationStack.getInstance().replaceAt(2, "创建组织");
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.role_category_guide_manager_create_organization_webpage_button));
            Intent createCorpIntent = new Intent(owner.mContext,
                    CreateCorpActivity.class);
            owner.startActivity(createCorpIntent);
        }
    }
}
