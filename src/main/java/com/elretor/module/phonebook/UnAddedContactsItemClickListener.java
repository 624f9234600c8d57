/*
 * Row-click handler for the unadded-contacts list. Contacts with a positive uid go straight to the
 * contact detail screen. For the rest, the handler resets the activity views and looks the user up
 * by a cleaned phone number, using a callback that carries the display name.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.contact.Contact;
import com.elretor.util.AppLog;

class UnAddedContactsItemClickListener implements AdapterView.OnItemClickListener {
    final UnAddedContactsFragment fragment;

    UnAddedContactsItemClickListener(UnAddedContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Contact contact = fragment.adapter.getContact(position);
        if (contact != null) {
            String name = contact.getName();
            // The contact's own name wins; the base info name is used only when that name is empty
            // and base info exists.
            if (TextUtils.isEmpty(name)) {
                if (contact.getUbInfo() != null) {
                    name = contact.getUbInfo().getName();
                }
            }
            // A uid of zero or below takes the lookup path instead of opening details.
            if (contact.getUid() > 0) {
                Intent intent = new Intent(fragment.getActivity(), ContactDetailActivity.class);
                Bundle bundle = new Bundle();

                int cid;
                UserBaseInfo info = contact.getUbInfo();
                // Without base info the cid falls back to Integer.MAX_VALUE, the same fixed cid
                // the direct-chat button passes.
                if (info == null) {
                    cid = Integer.MAX_VALUE;
                } else {
                    cid = info.getCid();
                }
                bundle.putInt("cid", cid);
                bundle.putInt("uid", contact.getUid());
                // If neither source gave a name, the bundle gets no name key at all.
                if (name != null) {
                    bundle.putString("name", name);
                }
                AppLog.logError("UnAddedContactsFragment", "enter detail from added,cid=" + cid + ",uid=" + contact.getUid() + ",name=" + name);
                intent.putExtras(bundle);
                ((AddContactsByPhoneActivity) fragment.getActivity()).startActivity(intent);
            } else {
                ((AddContactsByPhoneActivity) fragment.getActivity()).initViews();
                // strip spaces and dashes from the phone number before the lookup
                String number = contact.getMobileAccount();
                // For example, '138 0000-1111' becomes '13800001111'. A null number skips both
                // steps and reaches the lookup as null.
                if ((number != null) && (number.contains(" "))) {
                    number = number.replace(" ", "");
                }
                if ((number != null) && (number.contains("-"))) {
                    number = number.replace("-", "");
                }
                IMOApp.getInstance().getUserManager()
                        .queryUserByNumber(number, fragment.new WorkChatCallback(name));
            }
        }
    }
}
