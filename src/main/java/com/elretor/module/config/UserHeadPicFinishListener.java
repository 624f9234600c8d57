/*
 * Click handler that finishes the UserHeadPic it was given.
 */
package com.elretor.module.config;

import android.view.View;

class UserHeadPicFinishListener implements View.OnClickListener {
    final UserHeadPic pic;

    UserHeadPicFinishListener(UserHeadPic pic) {
        this.pic = pic;
    }

    @Override
    public void onClick(View view) {
        this.pic.finish();
    }
}
