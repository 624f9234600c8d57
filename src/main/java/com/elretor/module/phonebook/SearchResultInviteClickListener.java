/*
 * Acts on the action button of a phone search row, using the state that SearchResultAdapter gave
 * the row. State 2 reports a tracking event and opens a chat with the contact's uid and cid. State
 * 3 marks the item selectable, swaps the button for an invite-sent label with a loading image, and
 * adds the number as a contact. State 4 only makes the status text unclickable.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.contact.Contact;
import com.elretor.orgtree.PhoneItem;
import com.elretor.util.AppUtils;

class SearchResultInviteClickListener implements View.OnClickListener {
    final Resources resources;
    final String number;
    final PhoneItem searchResult;
    final SearchResultAdapter.SearchResultViewHolder holder;
    final Contact contact;
    final SearchResultAdapter adapter;

    SearchResultInviteClickListener(SearchResultAdapter adapter, SearchResultAdapter.SearchResultViewHolder holder, Contact contact, PhoneItem searchResult, Resources resources, String number) {
        this.adapter = adapter;
        this.holder = holder;
        this.contact = contact;
        this.searchResult = searchResult;
        this.resources = resources;
        this.number = number;
    }

    public void onClick(View v) {
        // Any state other than 2, 3 or 4 does nothing.
        switch(this.holder.state) {
            case 2:
                if (this.adapter.isInviteAllowed()) {
                    IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent .organization_frame_contact_tab_in_plus_sign_add_a_contact_search_a_phone_number_chat_button_click));
                } else {
                    IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent .personality_frame_contact_tab_in_plus_sign_add_a_contact_search_a_phone_number_chat_button_click));
                }

                // State 2 is set only when a contact exists, so contact is not null here; its base
                // info is used without a check.
                UserBaseInfo info = this.contact.getUbInfo();
                int uid = info.getUid();
                int cid = info.getCid();
                Intent it = new Intent(this.adapter.context, ChatActivity.class);
                it.putExtra("uid", uid);
                it.putExtra("cid", cid);
                it.putExtra("chatType", 1);
                this.adapter.context.startActivity(it);
                break;
            // The row is updated before the add request is made, so the user sees the sent label
            // at once.
            case 3:
                this.searchResult.setSelectable(true);
                this.holder.inviteButton.setVisibility(View.GONE);
                this.holder.stateView.setVisibility(View.VISIBLE);
                this.holder.stateView.setText(this.resources.getString(R.string.invite_send));
                this.holder.stateView.setTextColor(this.resources.getColor(R.color.default_text_color_light));
                this.holder.stateView.setBackgroundColor(this.resources.getColor(R.color.white));
                this.holder.loadingView.setVisibility(View.VISIBLE);
                this.adapter.addContactByNumber(this.number);
                break;
            // This is the last case, so nothing follows it.
            case 4:
                this.holder.stateView.setClickable(false);
        }

    }
}
