/*
 * Closes the QR-code join screen when the title bar's left button is clicked; registerEvents
 * attaches it.
 */
package com.elretor.module.organize;

import android.view.View;

class QrCodeJoinBackListener implements View.OnClickListener {
    final QrCodeJoinOrganizeActivity activity;

    QrCodeJoinBackListener(QrCodeJoinOrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
