/*
 * Opens the chat screen with chat type 1, addressed to the uid and cid currently held in the
 * static NetworkConstants fields, and then reports the tracking event.
 */
package com.elretor.module.phonebook.personalbook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;

class ComputerChatClickListener implements android.view.View.OnClickListener {
    final PersonPhoneBookContactFragment fragment;

    ComputerChatClickListener(PersonPhoneBookContactFragment fragment0) {
        fragment = fragment0;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("uid", NetworkConstants.uid);
        intent.putExtra("cid", NetworkConstants.cid);
        fragment.startActivity(intent);
        // startActivity only queues the launch, so reporting the event afterwards does not delay
        // the screen.
        IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEventParam(CommonConfig.TrackEvent.contact_tab_my_computer_click));
    }
}
