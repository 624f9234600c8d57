/*
 * Click handler that ends the album list activity with RESULT_CANCELED and no result data, so the
 * caller receives no selection.
 */
package com.elretor.module.picture;

import android.app.Activity;
import android.view.View;

/**
 * 取消按钮点击事件处理类
 */
class AlbumCancelListener implements View.OnClickListener {

    final AlbumListActivity activity;

    AlbumCancelListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
