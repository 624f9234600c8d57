/*
 * Opens the picture list so that up to 20 images can be picked as attachments, then closes the
 * attachment popup. Request code 2 lets the activity's result handling tell this apart from the
 * camera, which uses 1.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.view.View;

import com.elretor.module.picture.PictureListActivity;

class PickPictureClickListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    PickPictureClickListener(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, PictureListActivity.class);
        intent.putExtra("max_select_count", 20);
        intent.putExtra("opera_type", "确定");
        intent.putExtra("original", false);
        activity.startActivityForResult(intent, 2);
        activity.attachPopupDialog.dismiss();
    }
}
