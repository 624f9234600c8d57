package com.elretor.module.config.qrcode;

import android.view.View;

/**
 * Title-bar back button of the QR card: closes the screen.
 */
class ItemClickListener implements View.OnClickListener {
    final QRCodeInfoActivity activity;

    ItemClickListener(QRCodeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
