/*
 * Handles a tap on the approval-creation entry of the more menu: it closes the popup, opens the
 * approval creation screen with an extra marking entry from the recent list, and reports a
 * tracking event.
 */
package com.elretor.module.dialogue.recent;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.workbench.CreateApproveActivity;
import com.elretor.util.AppUtils;

class ApproveCreateClickListener implements View.OnClickListener {
   /**
    * The enclosing menu listener; its fragment field gives access to the popup, the activity and
    * startActivity.
    */
   final MoreMenuClickListener owner;

    ApproveCreateClickListener(MoreMenuClickListener menuListener) {
        owner = menuListener;
    }
    @Override
    public void onClick(View view) {
        owner.fragment.dismissPopup();
        Intent intent = new Intent(owner.fragment.activity, CreateApproveActivity.class);
        intent.putExtra("enter_from","from_recent");
        owner.fragment.startActivity(intent);
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_create_from_recent));
    }
}
