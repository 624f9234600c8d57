/*
 * Handles letter touches on the side index bar. It scrolls the unadded-contacts list to the
 * position stored for that letter in the fragment's letter index. It then reports the touch under
 * the personal or organization event, depending on connection type.
 */
package com.elretor.module.phonebook;

import android.text.TextUtils;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.SideBar;

class SideBarLetterListener implements SideBar.OnTouchingLetterChangedListener {
    final UnAddedContactsFragment fragment;

    SideBarLetterListener(UnAddedContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // An empty letter does nothing at all, not even the event report.
        if (!TextUtils.isEmpty(s)) {
            // A null or empty index skips the scroll. A letter absent from the index also leaves
            // the list in place, but in both cases the touch is still reported.
            if (fragment.alphaIndex != null && fragment.alphaIndex.size() > 0) {
                Integer position = (Integer) fragment.alphaIndex.get(s);
                if (position != null) {

                    fragment.contactList.setSelection(position);

                }
            }

            if (ServerConfig.isConnType1()) {
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_letters_retrieve_click));
            } else {
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_letters_retrieve_click));
            }
        }

    }
}
