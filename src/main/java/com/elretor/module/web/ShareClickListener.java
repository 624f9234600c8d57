/*
 * Share button of WebContentActivity. It opens IMOShareActivity with a share list made from the
 * intent title and getCurrentUrl. That URL is the page now shown once the web view exists, and the
 * intent URL before that.
 */
package com.elretor.module.web;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.module.shared.IMOShareActivity;
import com.elretor.module.shared.ShareItemFactory;

class ShareClickListener implements View.OnClickListener {
    final WebContentActivity activity;
    ShareClickListener(WebContentActivity activity) {
        this.activity = activity;
    }
    public void onClick(View view) {
        Intent intent = new Intent(activity, IMOShareActivity.class);
        intent.putExtra("datas", ShareItemFactory.createShareListWithSmsItem(activity.title, activity.getCurrentUrl(), activity.getCurrentUrl(), ""));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
    }
}
