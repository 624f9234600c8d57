/*
 * Opens ContactDetailActivity for the tapped row, passing the row's uid and a company id as
 * extras.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.orgtree.TreeNode;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final InviteColleaguesFromContactsActivity activity;

    ContactItemClickListener(InviteColleaguesFromContactsActivity inviteColleaguesFromContactsActivity) {
        this.activity = inviteColleaguesFromContactsActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only contact rows arrive here, because the adapter's isEnabled returns false for label
        // rows.
        TreeNode node = this.activity.contactAdapter.getItemAt(position);
        Intent intent = new Intent(this.activity, ContactDetailActivity.class);
        UserBaseInfo userInfo = IMOApp.getInstance().getUserManager().getUserBaseInfo(node.getDataId());
        // Without cached user info the cid is Integer.MAX_VALUE, the same placeholder the adapter
        // gives users it cannot resolve.
        int cid = userInfo != null ? userInfo.getCid() : Integer.MAX_VALUE;
        Bundle bundle = new Bundle();
        bundle.putInt("uid", node.getDataId());
        bundle.putInt("cid", cid);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }
}
