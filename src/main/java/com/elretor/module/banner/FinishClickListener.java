/*
 * Click handler that closes the given banner detail screen through its finish().
 */
package com.elretor.module.banner;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
    final BannerDetailActivity activity;

    FinishClickListener(BannerDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
            activity.finish();
    }

}
