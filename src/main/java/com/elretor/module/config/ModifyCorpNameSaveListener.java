/*
 * Save button for the company name. It reports a tracking event and rejects an empty trimmed name
 * with a toast. Otherwise it shows a wait dialog and asks the corp manager to rename the current
 * company for the current user.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;

class ModifyCorpNameSaveListener implements View.OnClickListener {
    final ModifyCorpNameActivity activity;

    ModifyCorpNameSaveListener(ModifyCorpNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The event is reported on every click, including clicks then rejected as empty.
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.lateral_spreads_interface_my_company_modify_the_name_safe_click));
        String corpName = this.activity.editCorpName.getText().toString().trim();
        // Text made only of spaces counts as empty after trim, e.g. "   " gives length 0, and no
        // request is sent.
        if (corpName.length() == 0) {
            ToastUtil.showLongToastRes(this.activity, R.string.modify_corp_name_is_null);
            return;
        }
        this.activity.ShowWaitingDialog("");
        // The callback hides this wait dialog on success, failure and timeout alike.
        IMOApp.getInstance().getCorpManager().modifyCorpName(corpName, NetworkConstants.cid, NetworkConstants.uid, new ModifyCorpNameCallback(this));
    }
}
