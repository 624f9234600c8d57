/*
 * Finishes the result activity when the bound view is tapped, closing that screen.
 */
package com.elretor.module.join;

import android.view.View;

class ApplyResultCloseListener implements View.OnClickListener
{
    final ApplyResultActivity activity;

    ApplyResultCloseListener(ApplyResultActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
