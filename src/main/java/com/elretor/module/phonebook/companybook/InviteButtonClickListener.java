/*
 * Handles a tap on a contact row's add or invite-again button. It reports two tracking events on
 * every tap. With a network connected it switches the row to its waiting look, marks the user's
 * FriendState active and sends the request through the adapter. Without a network only an error
 * toast is shown.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.friend.bean.FriendState;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

class InviteButtonClickListener implements android.view.View.OnClickListener {
    final ContactsAdapter adapter;
    final ContactsAdapter.ContactViewHolder holder;
    final Contact contact;

    InviteButtonClickListener(ContactsAdapter contactsAdapter, ContactsAdapter.ContactViewHolder contactViewHolder, Contact contact) {
        this.adapter = contactsAdapter;
        this.holder = contactViewHolder;
        this.contact = contact;
    }

    public void onClick(View view) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.add_colleague_freom_contacts_intem_invitebutton));
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.contact_tab_friends_you_may_know_add_click));
        if (NetworkUtils.isAnyNetworkConnected(this.adapter.context)) {
            // The holder is changed directly so the waiting look appears at once. Later redraws in
            // bindContactView show the same look because the state is marked active.
            this.holder.inviteButton.setText("");
            this.holder.waitingImage.setVisibility(View.VISIBLE);
            FriendState friendState = this.adapter.findFriendState(this.contact.getUid());
            if (friendState == null) {
                // With no stored state, one with count 0 is created so the active flag has a place
                // to live, and count 0 keeps the add button.
                friendState = new FriendState("" + this.contact.getUid(), 0);
                this.adapter.putFriendState(friendState);
            }
            friendState.setActive(true);
            this.adapter.sendFriendRequest(this.contact.getUid());
            return;
        }
        ToastUtil.showCustomToastResources(this.adapter.context, R.string.err, R.string.wrong_net, 0, false);
    }
}
