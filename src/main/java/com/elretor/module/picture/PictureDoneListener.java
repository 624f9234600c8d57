/*
 * Finishes the picture picker with RESULT_OK, returning the path string captured at construction
 * under "urls" and the activity's needOriginal flag under "need_ori_img". It dismisses the
 * activity's dialog before finishing.
 */
package com.elretor.module.picture;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 选择完成,将结果返回
 */
class PictureDoneListener implements View.OnClickListener {

    final PictureListActivity activity;
    final String urls;

    PictureDoneListener(PictureListActivity activity, String urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("urls", urls);
        intent.putExtra("need_ori_img", activity.needOriginal);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.dialog.dismiss();
        activity.finish();
    }
}
