/*
 * Scrolls the added-contacts list to the first row of the side-bar letter being touched, using the
 * fragment's letterIndex map from letter to list position, and then reports a letter-tap event.
 */
package com.elretor.module.phonebook;

import android.text.TextUtils;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.SideBar;

class AddedContactsLetterListener implements SideBar.OnTouchingLetterChangedListener {

    final AddedContactsFragment fragment;

    
    AddedContactsLetterListener(AddedContactsFragment addedcontactsfragment)
    {
        fragment = addedcontactsfragment;
    }

    public void onTouchingLetterChanged(String s)
    {
        // An empty or null letter ends the call before any scroll or event report.
        if (TextUtils.isEmpty(s))
        {
            return;
        }
        Integer integer;
        // For example, with letterIndex {"B" -> 7}, touching B selects row 7. A letter not in the
        // map, or a null or empty map, leaves the list where it is but still reports the event.
        if (fragment.letterIndex != null && fragment.letterIndex.size() > 0 && (integer = (Integer)fragment.letterIndex.get(s)) != null)
        {
            fragment.contactList.setSelection(integer.intValue());
        }
        if (ServerConfig.isConnType1())
        {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_letters_retrieve_click));
        } else
        {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_letters_retrieve_click));
        }
    }
}
