/*
 * Title-bar back button handler for MyFileActivity; a click only finishes that activity.
 */
package com.elretor.module.file;

import android.view.View;

class MyFileBackListener implements View.OnClickListener {
    final MyFileActivity myFileActivity;

    MyFileBackListener(MyFileActivity activity) {
        myFileActivity = activity;
    }

    @Override
    public void onClick(View view) {
        myFileActivity.finish();
    }
}
