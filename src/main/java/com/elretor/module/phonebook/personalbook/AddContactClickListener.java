/*
 * Opens an add-contact screen on click, and the environment decides which one. Overseas builds
 * open the phone-number search screen, with fade animations passed as extras. Other builds first
 * rewrite an entry in the shared navigation stack and then open the add-contacts screen. Each
 * branch reports its own tracking event before starting the screen.
 */
package com.elretor.module.phonebook.personalbook;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.phonebook.AddContactsActivity;
import com.elretor.module.phonebook.SearchContactByPhoneNumberActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.elretor.util.ServerConfig;

class AddContactClickListener implements android.view.View.OnClickListener {
    final PersonPhoneBookContactFragment fragment;

    AddContactClickListener(PersonPhoneBookContactFragment fragment0) {
        fragment = fragment0;
    }

    @Override
    public void onClick(View v) {
        if (ServerConfig.isOverseasEnv()) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEventParam(CommonConfig.TrackEvent.organization_frame_contact_tab_add_a_new_contact_search_click));
            Intent intent = new Intent(fragment.getActivity(), SearchContactByPhoneNumberActivity.class);
            // Fade resources go in as extras, one pair for opening and one pair for finishing,
            // instead of being applied here with a pending transition.
            intent.putExtra("start_enterAnim", R.anim.fade_in);
            intent.putExtra("start_exitAnim", R.anim.fade_out);
            intent.putExtra("finish_enterAnim", R.anim.fade_in);
            intent.putExtra("finish_exitAnim", R.anim.fade_out);
            fragment.startActivity(intent);
        } else {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEventParam(CommonConfig.TrackEvent.contact_add_contacts));
            // Overwrites index 2 of the navigation stack with a fixed label before the
            // add-contacts screen starts.
            NavigationStack.getInstance().replaceAt(2, "\u6DFB\u52A0");
            Intent intent = new Intent(fragment.getActivity(), AddContactsActivity.class);
            fragment.startActivity(intent);
        }
    }
}
