/*
 * Dispatches taps on the invite-options list, where each item is a KeyValue. Key 0 holds a
 * ShareInfo that is passed to the fragment to share. Any other key holds an ItemMeta whose index
 * chooses the screen to open. In each tracked branch the code reports a client event, replaces
 * navigation stack entry 3 with a label for the choice, then sends the resulting history path to
 * MobclickAgent.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.CommonConfig;
import com.elretor.common.share.ShareInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.phonebook.AddEmployeeActivity;
import com.elretor.orgtree.ItemMeta;
import com.elretor.orgtree.KeyValue;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

class InviteItemClickListener implements AdapterView.OnItemClickListener {
    final InviteColleaguesFragment fragment;

    InviteItemClickListener(InviteColleaguesFragment inviteColleaguesFragment) {
        this.fragment = inviteColleaguesFragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        KeyValue keyValue = (KeyValue) parent.getAdapter().getItem(position);
        if (keyValue.getKey() == 0) {
            ShareInfo shareInfo = (ShareInfo) keyValue.getValue();
            // Share types other than 1 and 3 skip tracking but are still handed to the fragment.
            if (shareInfo.getType() == 1) {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.add_colleague_wechat_invite));
                // getHistory is read after replaceAt, so the event name carries the updated path.
                NavigationStack.getInstance().replaceAt(3, "微信邀请");
                MobclickAgent.onEvent(fragment.getActivity(), NavigationStack.getInstance().getHistory(), 0, "");
            } else if (shareInfo.getType() == 3) {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.add_colleague_qq_invite));
                NavigationStack.getInstance().replaceAt(3, "QQ邀请");
                MobclickAgent.onEvent(fragment.getActivity(), NavigationStack.getInstance().getHistory(), 0, "");
            }
            fragment.shareItemWithWaiting(shareInfo);
            return;
        }
        ItemMeta itemMeta = (ItemMeta) keyValue.getValue();
        // Index 1 opens AddEmployeeActivity and index 2 opens
        // InviteColleaguesFromContactsActivity. Any other index does nothing, with no tracking
        // either.
        if (itemMeta.getIndex() == 1) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.add_colleague_from_mobile_contacts));
            NavigationStack.getInstance().replaceAt(3, "手机通讯录");
            MobclickAgent.onEvent(fragment.getActivity(), NavigationStack.getInstance().getHistory(), 0, "");
            Intent intent = new Intent(fragment.getActivity(), AddEmployeeActivity.class);
            fragment.startActivity(intent);
        } else if (itemMeta.getIndex() == 2) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.add_colleague_from_contacts));
            NavigationStack.getInstance().replaceAt(3, "添加联系人为同事");
            MobclickAgent.onEvent(fragment.getActivity(), NavigationStack.getInstance().getHistory(), 0, "");
            Intent intent = new Intent(fragment.getActivity(), InviteColleaguesFromContactsActivity.class);
            fragment.startActivity(intent);
        }
    }
}
