/*
 * Adds a recommended person as a contact when their add button is clicked. If the settings cache
 * grants no authority for the notice's cid, only a toast is shown. Otherwise, with a network
 * connection, it marks the notice as adding, asks the contact manager to add the uid, redraws the
 * adapter and reports a tracking event chosen by connection type. Without a network it shows an
 * error toast and leaves the button state unchanged.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

// 认识的人添加点击事件
class RecommendAddClickListener implements View.OnClickListener {
    final ContactRecommendAdapter adapter;
    final NewRecommentNotice notice;

    RecommendAddClickListener(ContactRecommendAdapter adapter, NewRecommentNotice notice) {

        this.adapter = adapter;
        this.notice = notice;
    }

    @Override
    public void onClick(final View v) {
        if (!LocalCacheHelper.getInstance().getSettingsCache().hasAuthority(notice.getCid())) {
            ToastUtil.showCustomToastDetailRes(adapter.context,
                    R.string.no_authority_add_outside_contacts, 0, false);
        } else {

            IMOApp.getInstance().reportEvent("client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent.contact_tab_friends_you_may_know_add_click));

            if (NetworkUtils.isAnyNetworkConnected(adapter.context)) {

                // The state is set before notifyDataSetChanged so that the redraw shows the
                // spinner and a disabled button.
                notice.setBtnState(NewRecommentNotice.BUTTON_STATE_ADDING);
                Map<Integer, String> user = new HashMap<Integer, String>();
                // The request map holds a single entry: this uid with an empty string value.
                user.put(notice.getUid(), "");
                IMOApp.getInstance().getContactManager().addContacts(user);
                adapter.notifyDataSetChanged();
                if (ServerConfig.isConnType1()) {
                    IMOApp.getInstance().reportEvent("client_event",
                            AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_add_click));
                } else {
                    IMOApp.getInstance().reportEvent("client_event",
                            AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_add_click));
                }
            } else {
                ToastUtil.showCustomToastResources(adapter.context, R.string.err, R.string.wrong_net, 0, false);
            }
        }
    }
}
