/*
 * Updates the phone search screen each time the search text changes. Local phone items matching
 * the text are shown in the result list when there are any. When none match, the text decides the
 * next view: a tip for plain text, or a lookup of a known contact for something that looks like a
 * mobile number or has "@". That lookup shows either the added contact or an invite. Empty text
 * clears the results and returns the screen to its dimmed background with the tip and add panels
 * hidden.
 */
package com.elretor.module.phonebook;

import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.SearchBarView;

import java.util.List;

class PhoneSearchListener implements SearchBarView.SearchListener {
    final SearchContactByPhoneNumberActivity activity;

    PhoneSearchListener(SearchContactByPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public void onSearch(View v, String search) {
        // Filtering uses the raw text; lowercasing below only affects the later checks and the
        // contact lookup.
        List result = this.activity.filterPhoneItems(search);
        if (!TextUtils.isEmpty(search)) {
            search = search.toLowerCase();
            this.activity.bgLayout.setBackgroundResource(R.color.white);
            // A null or empty result falls through to the no-match branch.
            if (result != null && result.size() > 0) {
                this.activity.tipLayout.setVisibility(View.GONE);
                this.activity.addLayout.setVisibility(View.GONE);
                this.activity.resultList.setVisibility(View.VISIBLE);
                this.activity.adapter.setItems(result);
                this.activity.adapter.notifyDataSetChanged();
            } else {
                if (result != null) {
                    result.clear();
                }

                this.activity.adapter.clearItems();
                this.activity.adapter.notifyDataSetChanged();
                this.activity.resultList.setVisibility(View.GONE);
                // The tip is shown for text with no "@" that is not a mobile number, and for any
                // text without "@" in the overseas environment; for example "abc" shows the tip,
                // while a domestic "13800138000" goes on to the lookup.
                if (!search.contains("@") && (!AppUtils.isMobileNumber(search) ||
                        ServerConfig.isOverseasEnv())) {
                    this.activity.tipLayout.setVisibility(View.VISIBLE);
                    this.activity.addLayout.setVisibility(View.GONE);
                } else {
                    // "+86" is removed so "+8613800138000" matches a contact stored as
                    // "13800138000".
                    Contact contact = IMOApp.getInstance().getContactManager().getContactByNumber(search.replace
                            ("+86", ""));
                    String phoneNumber;
                    if (contact != null) {
                        // A contact with no base info leaves the screen as it is, with the result
                        // list hidden and no tip or invite shown.
                        if (contact.getUbInfo() != null) {
                            String mbUid = contact.getMobileNumber();
                            // The contact's own mobile number is preferred, and the typed text is
                            // used when that is empty.
                            phoneNumber = !TextUtils.isEmpty(mbUid) ? mbUid : search;
                            this.activity.showAddedContact(contact.getUid(), phoneNumber);
                        }
                    } else {
                        this.activity.showInvite(search);
                    }
                }
            }
        } else {
            // Empty text resets every panel so an earlier result or invite does not stay on
            // screen.
            if (result != null) {
                result.clear();
            }

            this.activity.adapter.clearItems();
            this.activity.adapter.notifyDataSetChanged();
            this.activity.resultList.setVisibility(View.GONE);
            this.activity.bgLayout.setBackgroundResource(R.drawable.pop_outside_bg);
            this.activity.tipLayout.setVisibility(View.GONE);
            this.activity.addLayout.setVisibility(View.GONE);
        }

    }
}
