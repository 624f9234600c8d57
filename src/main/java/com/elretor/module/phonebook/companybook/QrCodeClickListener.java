/*
 * Handles the QR-code invite option. It reports a click event, records the choice at navigation
 * stack entry 3 and sends the history to MobclickAgent. It then shows a QrCodeDialog built from
 * the two NetworkConstants QR values.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.elretor.view.QrCodeDialog;
import com.umeng.analytics.MobclickAgent;

class QrCodeClickListener implements View.OnClickListener {
    final InviteColleaguesFragment fragment;

    QrCodeClickListener(InviteColleaguesFragment inviteColleaguesFragment) {
        this.fragment = inviteColleaguesFragment;
    }

    public void onClick(View view) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.contact_add_colleague_organizatio_qrcode_click));
        NavigationStack.getInstance().replaceAt(3, "二维码邀请");
        MobclickAgent.onEvent(fragment.getActivity(), NavigationStack.getInstance().getHistory(), 0, "");
        // The dialog is created on the fragment's activity and not kept, so nothing here dismisses
        // it later.
        new QrCodeDialog(fragment.getActivity(), NetworkConstants.QR_CODE, NetworkConstants.QR_CODE_TMH_ID, 0).show();
    }
}
