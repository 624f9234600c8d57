/*
 * Click handler that closes the personal-detail screen by finishing its activity.
 */
package com.elretor.module.config;

import android.view.View;

class PersonalDetailFinishListener implements View.OnClickListener {
    final PersonalDetailActivity activity;

    PersonalDetailFinishListener(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
