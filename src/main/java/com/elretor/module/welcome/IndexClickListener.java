/*
 * Click handler for the intro pager. It opens the login screen, passing false, and then finishes
 * the pager activity.
 */
package com.elretor.module.welcome;

import android.view.View;

import com.elretor.module.login.LoginActivity;
import com.elretor.util.ServerConfig;

class IndexClickListener implements View.OnClickListener {

    final IndexPagerActivity activity;

    IndexClickListener(IndexPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!ServerConfig.isOverseasEnv()) {
            LoginActivity.launch(activity,false);
            activity.finish();
        } else {
            LoginActivity.launch(activity,false);
        }
        activity.finish();
    }
}
