/*
 * Forwards a share tap to the static creditsListener with the activity's share URL, thumbnail,
 * title and subtitle, then sets a fade transition.
 */
package com.elretor.module.config.qrcode;

import android.view.View;

import com.elretor.R;

class CreditShareListener implements View.OnClickListener {
    final CreditActivity activity;

    CreditShareListener(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When no listener is set, nothing is shared and no transition is set.
        if (null != CreditActivity.creditsListener) {
            CreditActivity.creditsListener.onShareClick(activity.webView, activity.shareUrl, activity.shareThumbnail, activity.shareTitle,
                    activity.shareSubtitle);
            activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
        }
    }
}
