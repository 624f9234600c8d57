/*
 * Opens ContactDetailActivity for the tapped new-friends row, passing the contact's uid and cid in
 * a bundle; the item is read from the clicked list's own adapter.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.module.config.ContactDetailActivity;

// 新的朋友列表条目点击事件，打开联系人详情
class NewContactItemClickListener implements AdapterView.OnItemClickListener {

    final NewContactsActivity activity;


    NewContactItemClickListener(NewContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        Intent intent = new Intent(activity, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        NewContactNotice contact = (NewContactNotice) parent.getAdapter().getItem(position);
        // A null item starts nothing, so the click is ignored.
        if (contact != null) {

            bundle.putInt("uid", contact.getUid());
            bundle.putInt("cid", contact.getCid());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }


    }
}
