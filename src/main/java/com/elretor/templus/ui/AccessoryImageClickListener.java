/*
 * Forwards every click on the view it is attached to into the image activity's saveImage call,
 * with no checks of its own.
 */
package com.elretor.templus.ui;

import android.view.View;

/**
 * 监听项目点击事件
 */
class AccessoryImageClickListener implements View.OnClickListener {
    final AccessoryImageActivity activity;

    AccessoryImageClickListener(AccessoryImageActivity accessoryImageActivity) {
        activity = accessoryImageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.saveImage();
    }
}
