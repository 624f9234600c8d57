/*
 * Debounced click listener for the mark icon. It forwards the view to RecentCallActivity.onClick,
 * whose iv_mark case opens WebContentActivity with the toll-free description page.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MarkClickListener extends DebouncingOnClickListener
{
    final RecentCallActivity_ViewBinding holder;
    final RecentCallActivity activity;

    MarkClickListener(RecentCallActivity_ViewBinding holder, RecentCallActivity activity)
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
