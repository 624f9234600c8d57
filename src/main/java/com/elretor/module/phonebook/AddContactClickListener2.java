/*
 * Handles the add button on a row of the add-contact list. With no network it only shows an error
 * toast. Otherwise it finds the row's contact and strips spaces and dashes from its mobile
 * account. It then hides the contact, asks the contact manager to add it by number, and redraws
 * the list. Last, it reports a tracking event chosen by the server connection type.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class AddContactClickListener2 implements View.OnClickListener {
    final AddContactListAdapter host;

    AddContactClickListener2(AddContactListAdapter adapter) {
        this.host = adapter;
    }

    public void onClick(View v) {
        // Nothing is changed or sent while offline; the user only sees the wrong-network toast.
        if (!NetworkUtils.isAnyNetworkConnected(this.host.context)) {
            ToastUtil.showCustomToastResources(this.host.context, R.string.err,
                    R.string.wrong_net, 0, false);
        } else {
            // The clicked view sits exactly four parent levels below the row root whose tag holds
            // the ViewHolder, so changing the row layout's nesting breaks this lookup and the
            // cast.
            AddContactListAdapter.ViewHolder vholder = (AddContactListAdapter.ViewHolder) ((View) v
                    .getParent().getParent().getParent().getParent()).getTag();
            Contact contact = this.host.getContact(vholder.position);
            // The number is normalised before sending, for example "138 0013-8000" becomes
            // "13800138000".
            String number = contact.getMobileAccount();
            if (number != null && number.contains(" ")) {
                number = number.replace(" ", "");
            }

            if (number != null && number.contains("-")) {
                number = number.replace("-", "");
            }

            // The contact is marked hidden before notifyDataSetChanged so the redraw already sees
            // the new state.
            contact.setHidden(true);
            List numbers = new ArrayList();
            numbers.add(number);
            IMOApp.getInstance().getContactManager().addContactsByNumbers(numbers);
            this.host.notifyDataSetChanged();
            // Only the tracking event differs between the two connection types; the add itself is
            // the same.
            if (ServerConfig.isConnType1()) {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent
                        .personality_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_add_click));
            } else {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent
                        .organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_add_click));
            }
        }

    }
}
