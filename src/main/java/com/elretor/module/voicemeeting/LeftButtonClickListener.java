/*
 * Debounced click listener bound to the back button. It passes the view to
 * RecentCallActivity.onClick, whose voice_btn_left case logs the return event and finishes the
 * activity.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LeftButtonClickListener extends DebouncingOnClickListener
{
    final RecentCallActivity_ViewBinding holder;
    final RecentCallActivity activity;

    LeftButtonClickListener(RecentCallActivity_ViewBinding holder, RecentCallActivity activity)
    {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
        activity.onClick(view);
    }
}
