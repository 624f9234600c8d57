/*
 * Jumps the fragment's contact list to a section as the user drags along the side bar. After a
 * tracking event chosen by connection type, the touched label is lowercased. It is then looked up
 * in the fragment's contactMap, which maps section letters to list positions. A few special labels
 * send the list to the top instead.
 */
package com.elretor.module.phonebook.personalbook;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.SideBar;

class SideBarTouchListener implements SideBar.OnTouchingLetterChangedListener
{
    final PersonPhoneBookContactFragment fragment;

    SideBarTouchListener( PersonPhoneBookContactFragment fragment0)
    {
        fragment = fragment0;
    }

    @Override
    public void onTouchingLetterChanged(String s)
    {
        if(ServerConfig.isConnType1())
            IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEventParam(CommonConfig.TrackEvent.personality_frame_contact_tab_letters_retrieve_click));
        else
            IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEventParam(CommonConfig.TrackEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_letters_retrieve_click));
        s = s.toLowerCase();
        // The first special label scrolls to the top only while the fragment's sideBarFlag is set.
        // The fragment's selfLabel also scrolls to the top, compared after lowercasing.
        if(fragment.sideBarFlag && s.equals("\u2606"))
            fragment.contactList.setSelection(0);
        else
        if(s.equals("\uD83D\uDD0D"))
            fragment.contactList.setSelection(0);
        else
        if(s.equals(fragment.selfLabel))
            fragment.contactList.setSelection(0);
        else
        {
            // A letter with no entry in the map leaves the list where it is.
            Integer integer = (Integer)fragment.contactMap.get(s);
            if(integer != null)
                fragment.contactList.setSelection(integer.intValue());
        }
    }
}
