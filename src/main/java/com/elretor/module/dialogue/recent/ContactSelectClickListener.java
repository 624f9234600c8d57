/*
 * Starts a group chat from the more menu. It closes the popup, then opens the multi-select person
 * picker. The picker lists the unblocked users, shows the current user as already selected, and
 * has a chat-group request placed in the object store. The key of that request travels in the
 * "cmd" extra. A tracking event that depends on the connection type is reported afterwards.
 */
package com.elretor.module.dialogue.recent;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.ChatGroupRequest;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.corp.ObjectStore;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;

class ContactSelectClickListener implements View.OnClickListener {
   final MoreMenuClickListener owner;

    ContactSelectClickListener(MoreMenuClickListener menuListener) {
        owner = menuListener;
    }
    @Override
    public void onClick(View view) {
        owner.fragment.dismissPopup();
        Intent intent = new Intent(owner.fragment.activity, SelectRecentlyContactActivity.class);
        ChatGroupRequest chatGroupRequest = new ChatGroupRequest();
        intent.putExtra("title", owner.fragment.getResources().getString(R.string.phonebook_addbtn_corpsession));
        intent.putExtra("multiSelect", true);
        // The preselected id is the current uid OR-ed with bit 32 (0x100000000); the low 32 bits
        // still hold the uid itself.
        intent.putExtra("selected", new long[]{NetworkConstants.uid | 0x100000000l});

        // The entry mask is 3 for connection type 0 and 1 for any other type.
        if(ServerConfig.isConnType0()){
            intent.putExtra("SecEntryMask", 3);
        }   else {
            intent.putExtra("SecEntryMask", 1);
        }
        intent.putExtra("catTitle", "最近联系人");
        intent.putExtra("listData2Cat", false);
        intent.putExtra("listData2", (ArrayList) SelectPersonHelper.getUnblockedUserInfos());
        intent.putExtra("listItemWithCheckBox", true);
        intent.putExtra("cmd",
                ObjectStore.getInstance().store(chatGroupRequest));
        intent.putExtra("excludeSelf", false);
        owner.fragment.startActivity(intent);
        // Connection type 1 reports the personality-frame event; any other type reports the
        // organization-frame event.
        if(ServerConfig.isConnType1()) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_workchat_tab_in_plus_sign_lunch_a_group_chat_click));
        }else{
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_workchat_tab_in_plus_sign_lunch_a_group_chat_click));
        }
    }
}
